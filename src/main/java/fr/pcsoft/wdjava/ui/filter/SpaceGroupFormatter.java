/*
 * Upper-cases typed text. For a single digit or space, it also appends a space when the displayed
 * text without spaces holds 4, 9 or 20 characters, and moves the caret through
 * InputField.caretPositions.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class SpaceGroupFormatter implements TextFilter {

    final InputField inputField;

    @Override
    public String format(String in, int saisie, SaisieControl b)
    {
        String result = in.toUpperCase();
        if(result.length() != 1)
            return result;
        char newCar = result.charAt(0);
        if(!Character.isDigit(newCar) && newCar != ' ')
            return result;
        String valeurTBT = b.getTexteAffiche();
        String curText = StringUtils.replaceAll(valeurTBT, " ", "");
        // The count excludes the new key: with "1234" shown, typing "5" yields "5 " and caret
        // 4+2=6.
        if(curText.length() == 4 || curText.length() == 9 || curText.length() == 20)
        {
            result = new StringBuilder().append(result).append(" ").toString();
            InputField.caretPositions[0] = (valeurTBT.length() + result.length());
            InputField.caretPositions[1] = (valeurTBT.length() + result.length());
        }
        return result;
    }

    SpaceGroupFormatter(InputField field) {
        inputField = field;
    }
}
