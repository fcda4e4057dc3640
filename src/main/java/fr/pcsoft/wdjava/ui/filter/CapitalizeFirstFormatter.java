/*
 * Upper-cases the first character of text inserted at position 0 only; text typed elsewhere, null
 * and empty input come back unchanged.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class CapitalizeFirstFormatter implements TextFilter {

    final InputField inputField;

    @Override
    public String format(String in, int saisie, SaisieControl b)
    {
        if(saisie == 0 && in != null && !in.equals(""))
        {
            char firstChar = in.charAt(0);
            // Only index 0 changes, so "mcD" typed at position 0 becomes "McD".
            return new StringBuilder().append(Character.toUpperCase(firstChar)).append(in.substring(1)).toString();
        }
        else
            return in;
    }

    CapitalizeFirstFormatter(InputField field) {
        inputField = field;
    }
}
