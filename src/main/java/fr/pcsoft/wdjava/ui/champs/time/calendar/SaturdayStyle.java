/*
 * A calendar cell style for Saturdays whose parent is the even-row or odd-row style of the row
 * currently being drawn.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

/**
 * Style of the calendar's Saturdays: what they don't set comes from the style of their row.
 */
class SaturdayStyle extends CadreStyle{
    final AbstractCalendar owner;

    SaturdayStyle(AbstractCalendar calendar, Cadre cadre, FontInfo police, RgbColor couleurFond, RgbColor couleurPolice){
        super(cadre,police,couleurFond,couleurPolice);
        owner=calendar;
    }

    @Override
    public StyleSet getParent() {
        // The parent is chosen at each call from owner.ligneCourante: rows 0 and 2 use the even
        // style, rows 1 and 3 the odd style. The owner must set ligneCourante before this style is
        // read.
        return owner.ligneCourante%2==0?owner.styleLignePaire:owner.styleLigneImpaire;
    }
}
