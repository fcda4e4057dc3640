/*
 * Chooses the style set for the day cell being drawn, reading the calendar's jourMemorise and
 * ligneCourante through properties.owner. The checks run in priority order: today, a day outside
 * the shown month, a day outside borneMin/borneMax, a holiday, Saturday, Sunday, and last the even
 * or odd row style.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class CellStyle extends DynamicStyle {
    final DateCellProperties properties;

    CellStyle(final DateCellProperties _holder) {
        properties = _holder;
    }

    @Override
    public StyleSet getCurrentStyle() {
        // Today is tested first, so it keeps its style even outside the bounds or on a weekend.
        if (properties.owner.jourMemorise.isMemeJour(CalendarDay.aujourdhui())) {
            return properties.owner.styleAjourdhui;
        } else if (properties.owner.jourMemorise.getMois() != properties.owner.getModeleDonnees().getMonth()) {
            return properties.owner.styleJourHorsMois;
        } else if (properties.owner.jourMemorise.isHorsBornes(properties.owner.borneMin, properties.owner.borneMax)) {
            return properties.owner.styleJourHorsBorne;
        } else if (properties.owner.jourMemorise.isFerie()) {
            return properties.owner.styleJourFerie;
        } else if (properties.owner.jourMemorise.isSamedi()) {
            return properties.owner.styleSamedi;
        } else if (properties.owner.jourMemorise.isDimanche()) {
            return properties.owner.styleDimanche;
        } else {
            if (properties.owner.ligneCourante % 2 == 0) {
                return properties.owner.styleLignePaire;
            } else {
                return properties.owner.styleLigneImpaire;
            }
        }
    }

}
