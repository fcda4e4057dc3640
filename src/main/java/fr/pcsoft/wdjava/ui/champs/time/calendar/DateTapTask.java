/*
 * Runnable that selects one tapped day in the grid's owning calendar, passing the calendar's
 * current multiselection flag.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDay;

class DateTapTask implements Runnable {
	final CalendarGridView grid;
	final CalendarDay day;
	@Override
	public void run() {
		grid.owner.onSelectJour(day,false,false, grid.owner.isMultiselection());
	}

	DateTapTask(CalendarGridView _holder, CalendarDay d ){
		grid = _holder;
		day = d;
	}
}
