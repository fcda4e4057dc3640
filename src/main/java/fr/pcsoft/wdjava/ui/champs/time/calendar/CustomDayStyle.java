/*
 * Calendar style whose parent is chosen per cell from the owner's remembered day and current row.
 * A style registered for that day in stylesParJour wins. Then come the today, out-of-month,
 * out-of-bounds, holiday, Saturday and Sunday styles, in that order. With no remembered day, or no
 * match, the even or odd row style is used.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class CustomDayStyle extends CadreStyle{
    final AbstractCalendar owner;

    CustomDayStyle(AbstractCalendar calendar, Cadre cadre, FontInfo police, RgbColor couleurFond, RgbColor couleurPolice){
        super(cadre,police,couleurFond,couleurPolice);
        owner=calendar;
    }

    @Override
    public StyleSet getParent() {
        StyleSet st=null;
        if(owner.jourMemorise!=null){
            if(owner.stylesParJour!=null){
                st=owner.stylesParJour.get(owner.jourMemorise);
                if(st!=null){
                    return st;
                }
            }
            // Order matters: a today that is also a Saturday gets the today style.
            if(owner.jourMemorise.isSameDay(CalendarDay.today())){
                return owner.styleAjourdhui;
            }else if(owner.jourMemorise.getMonth()!=owner.getModeleDonnees().getMonth()){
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
        // Example: ligneCourante 3 gives 3 % 2 = 1, so the odd row style.
        return owner.ligneCourante%2==0?owner.styleLignePaire:owner.styleLigneImpaire;
    }
}
