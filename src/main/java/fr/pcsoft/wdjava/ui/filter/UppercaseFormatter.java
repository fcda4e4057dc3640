/*
 * Returns typed text upper-cased by String.toUpperCase() in the default locale, and null as is;
 * the position and control go unread.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class UppercaseFormatter implements TextFilter {

    final InputField inputField;

    @Override
    public String format(String s, int i, SaisieControl b) {
        if(s != null) return s.toUpperCase();
        return s;
    }

    UppercaseFormatter(InputField field) {
        inputField = field;
    }
}
