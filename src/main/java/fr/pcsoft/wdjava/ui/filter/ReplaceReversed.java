/*
 * Rewrites typed text through StringUtils.replace using the two strings of a static table in
 * reverse order. The table is filled once when the class initializes, via toCharBuffer followed by
 * decodeChars.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class ReplaceReversed implements TextFilter {

    private static final String[] replacements = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};

    final InputField inputField;

    ReplaceReversed(InputField field) {
        inputField = field;
    }

    @Override
    public String format(String s, int i, SaisieControl b) {
        // Entry 1 is passed before entry 0, the opposite order to the table; the position and
        // control go unread.
        return StringUtils.replace(s, replacements[1], replacements[0]);
    }

    /**
     * Replaces each character of the array with its XOR against one of five keys picked by index
     * modulo 5, and returns the interned String.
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
                c = (char)(c ^ 0x47);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x15);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x14);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x72);
                break;

            default:
                c = (char)(c ^ 0x7e);
                break;
            }
            acarsobfuscated[i] = c;
        }

        return (new String(acarsobfuscated)).intern();
    }

    /**
     * A buffer shorter than two characters first has element 0 XORed with the key of decodeChars'
     * default branch.
     */
    private static char[] toCharBuffer(String s)
    {
        char bc[] = s.toCharArray();
        if(bc.length < 2)
            bc[0] = (char)(bc[0] ^ 0x7e);
        return bc;
    }
}
