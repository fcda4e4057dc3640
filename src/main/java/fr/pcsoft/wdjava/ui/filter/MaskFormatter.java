/*
 * Validates typed text against the owning InputField's mask, starting at the insertion position
 * and inserting mask literals as it goes. Each typed character consumes one editable slot, and
 * that slot's code decides whether the character is accepted and what case it takes. Any rejected
 * character empties the whole result.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class MaskFormatter implements TextFilter {

    final InputField inputField;
    @Override
    public String format(String in, int saisie, SaisieControl b)
    {
        if(StringUtils.isEmpty(in))
            return in;
        boolean accept;
        // Text typed past the end of the mask is refused with an empty string.
        if(saisie >= inputField.maskLength)
            return "";
        char c = ' ';
        StringBuilder result = new StringBuilder(in);
        // k walks the mask from the insertion position while j walks the typed text.
        int k = saisie;
        int lit = 0; // littéraux insérés avant le caractère j
        for(int j = 0; j < in.length(); j++)
        {
            // Literals in front of the slot, as judged by InputField.isEditableSlot, are copied
            // into the result before the typed character.
            for(c = inputField.mask.charAt(k); !InputField.isEditableSlot(inputField, c);)
            {
                result.insert(j + lit++, c);
                k++;
                if(k >= inputField.maskLength)
                    break;
                c = inputField.mask.charAt(k);
            }

            char test = in.charAt(j);
            accept = false;
            switch(c)
            {
            // A and a accept letters, digits or space in upper or lower case; L and l accept
            // letters only; 9 accepts digits; C accepts digits or space; and ? accepts anything.
            case 65: // 'A'
                test = Character.toUpperCase(test);
                if(Character.isLetterOrDigit(test) || test == ' ')
                accept = true;
                break;

            case 97: // 'a'
                test = Character.toLowerCase(test);
                if(Character.isLetterOrDigit(test) || test == ' ')
                accept = true;
                break;

            case 76: // 'L'
                test = Character.toUpperCase(test);
                accept = Character.isLetter(test);
                break;

            case 108: // 'l'
                test = Character.toLowerCase(test);
                accept = Character.isLetter(test);
                break;

            case 57: // '9'
                accept = Character.isDigit(test);
                break;

            case 67: // 'C'
                if(Character.isDigit(test) || test == ' ')
                accept = true;
                break;

            case 63: // '?'
                accept = true;
                break;

            default:
                accept = false;
                break;
            }
            if(!accept)
            {
                // One bad character voids the whole input rather than keeping the good prefix.
                result = new StringBuilder("");
                break;
            }
            result.setCharAt(j + lit, test);
            k++;
            if(k >= inputField.maskLength)
                break;
            // Literals after the slot are inserted too, so with mask "99/99" and '/' not editable,
            // typing "1" at position 1 yields "1/".
            for(c = inputField.mask.charAt(k); !InputField.isEditableSlot(inputField, c);)
            {
                result.insert(j + 1 + lit++, c);
                k++;
                if(k >= inputField.maskLength)
                    break;
                c = inputField.mask.charAt(k);
            }

            if(k >= inputField.maskLength)
                break;
        }

        return result.toString();
    }

    MaskFormatter(InputField field) {
        inputField = field;
    }
}
