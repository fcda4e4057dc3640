/*
 * Passes non-null typed text to StringUtils.replaceAll with "&" as target and "1" as replacement;
 * null is returned as is, and the position and control go unread.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class AmpersandFormatter implements TextFilter {

    final InputField inputField;

    AmpersandFormatter(InputField field) {
        inputField = field;
    }

    @Override
    public String format(String s, int i, SaisieControl b) {
        if(s != null) return StringUtils.replaceAll( s, "&", "1" );

        return s;
    }
}
