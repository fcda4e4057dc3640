package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.Jour;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class CellStyle extends DynamicStyle {
    final DateCellProperties properties;

    CellStyle(final DateCellProperties _holder) {
        properties = _holder;
    }

    @Override
    public StyleSet getCurrentStyle() {
        if (properties.calendar.jourMemorise.isMemeJour(Jour.aujourdhui())) {
            return properties.calendar.styleAjourdhui;
        } else if (properties.calendar.jourMemorise.getMois() != properties.calendar.getModeleDonnees().getMonth()) {
            return properties.calendar.styleJourHorsMois;
        } else if (properties.calendar.jourMemorise.isHorsBornes(properties.calendar.borneMin, properties.calendar.borneMax)) {
            return properties.calendar.styleJourHorsBorne;
        } else if (properties.calendar.jourMemorise.isFerie()) {
            return properties.calendar.styleJourFerie;
        } else if (properties.calendar.jourMemorise.isSamedi()) {
            return properties.calendar.styleSamedi;
        } else if (properties.calendar.jourMemorise.isDimanche()) {
            return properties.calendar.styleDimanche;
        } else {
            if (properties.calendar.modeAffichage % 2 == 0) {
                return properties.calendar.styleLignePaire;
            } else {
                return properties.calendar.styleLigneImpaire;
            }
        }
    }

}
