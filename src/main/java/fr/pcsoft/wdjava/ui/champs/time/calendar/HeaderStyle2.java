/*
 * Dynamic style whose current style is always the calendar's styleDefaut. The cadre, font and
 * colours given to the constructor only reach the DynamicStyle base.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.WDFont;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.StyleSet;

class HeaderStyle2 extends DynamicStyle {
	final WDCalendrier calendrier;
	
	@Override
	public StyleSet getCurrentStyle(){
		
		return calendrier.styleDefaut;
	}

	HeaderStyle2(WDCalendrier _calendrier, Cadre _cadre, WDFont _wdFont, RgbColor _fg, RgbColor _bg ){
		
		super( _cadre, _wdFont, _fg, _bg );
		calendrier = _calendrier;
	}
}
