/*
 * Carousel of three CalendarGridView pages showing the previous, current and next month. On each
 * move the models are rotated rather than rebuilt: the model leaving the far side is copied from
 * its new neighbour and stepped one more month, so only one grid is refilled per move. Only the
 * current page's model keeps the calendar as its listener, so month-change callbacks come from the
 * visible month alone. onViewChanged then refreshes the month label and calls appelPCode with 118.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.ViewCarousel;

class MonthViewSwitcher extends ViewCarousel<CalendarGridView> {
	final WDCalendrier calendrier;
	@Override
	public void onMoveToPrevious() {
		final CalendarGridView precedente = getPreviousView();
		final CalendarGridView courante = getCurrentView();
		final CalendarGridView suivante = getNextView();
		
		final CalendarDataModel mprecedent = precedente.getModel();
		final CalendarDataModel mcourant = courante.getModel();
		final CalendarDataModel msuivant = suivante.getModel();
		courante.setModel(mprecedent);
		suivante.setModel(mcourant);
		// The old next model becomes the new previous page, one month before the new current
		// month. Listeners are reassigned after the step.
		msuivant.copyFrom(mprecedent).previousMonth(calendrier.num1erJourSemaine);
		precedente.setModel(msuivant);
		precedente.getModel().setListener(null);
		courante.getModel().setListener(calendrier);
		suivante.getModel().setListener(null);
	}
	@Override
	public void onMoveToNext() {
		final CalendarGridView precedente  = getPreviousView();
		final CalendarGridView courante = getCurrentView();
		final CalendarGridView suivante = getNextView();
		
		final CalendarDataModel mprecedent = precedente.getModel();
		final CalendarDataModel mcourant = courante.getModel();
		final CalendarDataModel msuivant = suivante.getModel();
		precedente.setModel(mcourant);
		courante.setModel(msuivant);
		// Mirror of onMoveToPrevious: the old previous model becomes the new next page, one month
		// after the new current month.
		mprecedent.copyFrom(msuivant).nextMonth(calendrier.num1erJourSemaine);
		suivante.setModel(mprecedent);
		precedente.getModel().setListener(null);
		courante.getModel().setListener(calendrier);
		suivante.getModel().setListener(null);
	}

	@Override
	public void onViewChanged() {
		calendrier.updateLibelleMoisCourant();
		calendrier.appelPCode(118);
	}
	@Override
	public CalendarGridView createView(Context context) {
		return new CalendarGridView( calendrier, context ) ;
	}
	MonthViewSwitcher( WDCalendrier  _calendar ,Context _context) {
		super(_context);
		calendrier = _calendar;
	}
}
