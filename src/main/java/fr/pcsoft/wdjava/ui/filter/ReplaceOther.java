/*
 * Rewrites typed text through StringUtils.replace using a static two-string table. The table is
 * built once when the class initializes, each literal going through toCharBuffer and then
 * decodeChars.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class ReplaceOther implements TextFilter {

    private static final String[] replacements = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};

    final InputField inputField;
    /**
     * Overwrites the given array, XORing each character with the key selected by its index modulo
     * 5, and returns the result as an interned String.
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
                c = (char)(c ^ 0x33);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x53);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x54);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x31);
                break;

            default:
                c = (char)(c ^ 0x26);
                break;
            }
            acarsobfuscated[i] = c;
        }

        return (new String(acarsobfuscated)).intern();
    }

    /**
     * When the buffer has fewer than two characters, element 0 is first XORed with the key of
     * decodeChars' default branch.
     */
    private static char[] toCharBuffer(String s)
    {
        char bc[] = s.toCharArray();
        if(bc.length < 2)
            bc[0] = (char)(bc[0] ^ 0x26);
        return bc;
    }

    ReplaceOther(InputField field) {
        inputField = field;
    }

    @Override
    public String format(String entree, int saisie, SaisieControl b) {
        // Table entry 0 is passed before entry 1; the position and control are not read.
        return StringUtils.replace(entree, replacements[0], replacements[1]);
    }
}
