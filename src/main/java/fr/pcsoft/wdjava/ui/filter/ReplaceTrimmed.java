/*
 * Rewrites typed text through StringUtils.replace, second table entry first, then trims the
 * result. The static table is built once at class initialization through toCharBuffer and then
 * decodeChars.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class ReplaceTrimmed implements TextFilter {

    private static final String[] replacements = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};

    final InputField inputField;
    /**
     * XORs each character in place with one of five keys picked by index modulo 5, and returns the
     * interned String.
     */
    private static String decodeChars(char[] acarsobfuscated)
    {
        int l = acarsobfuscated.length;
        for(int i = 0; l > i; i++)
        {
            char c = acarsobfuscated[i];
            switch(i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x38);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x61);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x2d);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x69);
                break;

            default:
                c = (char)(c ^ 0x65);
                break;
            }
            acarsobfuscated[i] = c;
        }

        return (new String(acarsobfuscated)).intern();
    }

    /**
     * A buffer shorter than two characters has element 0 XORed first with the key of decodeChars'
     * default branch.
     */
    private static char[] toCharBuffer(String s)
    {
        char bc[] = s.toCharArray();
        if(bc.length < 2)
            bc[0] = (char)(bc[0] ^ 0x65);
        return bc;
    }

    ReplaceTrimmed(InputField field) {
        inputField = field;
    }

    @Override
    public String format(String s, int i, SaisieControl b) {
        // Entry 1 precedes entry 0; the position and control go unread.
        String s1 = StringUtils.replace(s, replacements[1], replacements[0]);
        // String.trim strips leading and trailing characters up to and including space, so
        // surrounding blanks never reach the control.
        return s1.trim();
    }
}
