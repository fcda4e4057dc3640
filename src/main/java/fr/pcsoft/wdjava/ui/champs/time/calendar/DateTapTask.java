package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.Jour;

class DateTapTask implements Runnable {
	final CalendarGridView grid;
	final Jour day;
	@Override
	public void run() {
		grid.calendrier.onSelectJour(day,false,false, grid.calendrier.isMultiselection());
	}

	DateTapTask(CalendarGridView _holder, Jour d ){
		grid = _holder;
		day = d;
	}
}
