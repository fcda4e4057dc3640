/*
 * Calendar style whose parent depends on the owner's remembered day. The out-of-month,
 * out-of-bounds, holiday, Saturday and Sunday styles are tried in that order. With no remembered
 * day, or no match, the even or odd row style is chosen by ligneCourante. It has no per-day or
 * today checks.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class DayOfMonthStyle extends CadreStyle{
    final AbstractCalendar owner;

    DayOfMonthStyle(AbstractCalendar calendar, Cadre cadre, FontInfo police, RgbColor couleurFond, RgbColor couleurPolice){
        super(cadre,police,couleurFond,couleurPolice);
        owner=calendar;
    }

    @Override
    public StyleSet getParent() {
        if(owner.jourMemorise!=null){
            if(owner.jourMemorise.getMonth()!=owner.getModeleDonnees().getMonth()){
                return owner.styleJourHorsMois;
            }else if(owner.jourMemorise.isOutOfRange(owner.borneMin,owner.borneMax)){
                return owner.styleJourHorsBorne;
            }else if(owner.jourMemorise.isHoliday()){
                return owner.styleJourFerie;
            }else if(owner.jourMemorise.isSaturday()){
                return owner.styleSamedi;
            }else if(owner.jourMemorise.isSunday()){
                return owner.styleDimanche;
            }
        }
        // Example: ligneCourante 4 gives 0, so the even row style.
        return owner.ligneCourante%2==0?owner.styleLignePaire:owner.styleLigneImpaire;
    }
}
