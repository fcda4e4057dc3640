/*
 * Style for days outside the allowed bounds. It returns the holiday style first, then Saturday or
 * Sunday, and otherwise the even or odd row style of ligneCourante. Unlike HolidayStyle, a holiday
 * here wins over a weekend, and with no remembered day only row parity decides.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.WDFont;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class OutOfBoundsStyle extends DynamicStyle {
	final AbstractCalendar calendar;
	OutOfBoundsStyle(AbstractCalendar _holder, Cadre _cadre, WDFont _wdFont, RgbColor _fg, RgbColor _bg ){
		super( _cadre, _wdFont, _fg, _bg );
		calendar = _holder;

	}
	@Override
	public StyleSet getCurrentStyle(){
		if( calendar.jourMemorise != null){
			if (calendar.jourMemorise.isFerie()) {
				return  calendar.styleJourFerie ;
			}
			if (calendar.jourMemorise.isSamedi()) {
				return  calendar.styleSamedi ;
			} else if (calendar.jourMemorise.isDimanche()) {
				return calendar.styleDimanche;
			}
		}
		if( calendar.ligneCourante % 2 == 0 )
		{
			return calendar.styleLignePaire ;
		} else{
			return calendar.styleLigneImpaire ;
		}
	}
}
