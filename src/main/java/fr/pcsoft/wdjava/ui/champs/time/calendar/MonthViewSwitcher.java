package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.ViewCarousel;

class MonthViewSwitcher extends ViewCarousel<CalendarGridView> {
	final WDCalendrier calendrier;
	@Override
	public void onMoveToPrevious() {
		final CalendarGridView courant = getPreviousView();
		final CalendarGridView suivant = getCurrentView();
		final CalendarGridView suivant2 = getNextView();
		
		final CalendarDataModel mcourant = courant.getModel();
		final CalendarDataModel msuivant = suivant.getModel();
		final CalendarDataModel msuivant2 = suivant2.getModel();
		suivant.setModel(mcourant);
		suivant2.setModel(msuivant);
		msuivant2.copyFrom(mcourant).previousMonth(calendrier.num1erJourSemaine);
		courant.setModel(msuivant2);
		courant.getModel().setListener(null);
		suivant.getModel().setListener(calendrier);
		suivant2.getModel().setListener(null);
	}
	@Override
	public void onMoveToNext() {
		final CalendarGridView courant  = getPreviousView();
		final CalendarGridView suivant = getCurrentView();
		final CalendarGridView suivant2 = getNextView();
		
		final CalendarDataModel mcourant = courant.getModel();
		final CalendarDataModel msuivant = suivant.getModel();
		final CalendarDataModel msuivant2 = suivant2.getModel();
		courant.setModel(msuivant);
		suivant.setModel(msuivant2);
		mcourant.copyFrom(msuivant2).nextMonth(calendrier.num1erJourSemaine);
		suivant2.setModel(mcourant);
		courant.getModel().setListener(null);
		suivant.getModel().setListener(calendrier);
		suivant2.getModel().setListener(null);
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
