/*
 * Repeating timer that moves the calendar one month forward or back per tick. It passes true only
 * on the first tick and shortens its delay as it runs.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;

class MonthChangeTimer extends RepeatingTimer {
	final AbstractCalendar calendar;
	final boolean forward;
	int count = 0;
	@Override
	public void onTick() {
		if (forward) {
			calendar.afficherMoisSuivant(count == 0);
		} else {
			calendar.afficherMoisPrecedent(count == 0);
		}
		count++;
		// accélération progressive du défilement
		int delai = getDelai();
		// The delay halves after ticks 1, 2 and 6 and becomes 20 at tick 12; a start of 400 goes
		// to 200, 100, then 50, then 20.
		switch (count) {
		case 1:
			delai /= 2;
			break;
		case 2:
			delai /= 2;
			break;
		case 6:
			delai /= 2;
			break;
		case 12:
			delai = 20;
			break;
		}
		if (delai != getDelai()) {
			setDelai(delai);
		}
	}

	MonthChangeTimer( AbstractCalendar cal,    int _delai, boolean forward) {
		super(_delai);
		this.calendar = cal;
		this.forward = forward;
	}
}
