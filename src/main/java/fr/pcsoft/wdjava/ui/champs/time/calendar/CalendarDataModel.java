/*
 * Holds one displayed month as a 6x7 grid of CalendarDay cells that starts on the configured first
 * weekday, together with its month (1 to 12) and year. setMonthYear, nextMonth and previousMonth
 * rebuild the grid through fillDates and notify the listener, but only when the month or year
 * really changes. MonthViewSwitcher moves these models between carousel pages and chains copyFrom
 * with nextMonth or previousMonth to prepare a neighbouring month. clearDates sets the grid to
 * null, so it belongs at the end of the model's life.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.utils.CalendarConversion;
import fr.pcsoft.wdjava.core.utils.CalendarDay;

import java.util.Calendar;
import java.util.GregorianCalendar;

class CalendarDataModel{
	protected int year = -1;
	protected int month = -1;	// 1 à 12
	protected CalendarDay[][] dates = new CalendarDay[6][7];
	private CalendarComponent listener = null;
	private int num1erJourSemaine = 1;

	public final void clearDates() {
		if( dates != null ){
			for( int i=0,n=dates.length ; i < n ; i++){
				for( int j=0,m=dates[i].length ; j < m ; j++){
					dates[i][j] = null;
				}
			}
			dates = null;
		}
	}
	final int getMonth() {
		return month;
	}
	final int getYear() {
		return year;
	}
	/**
	 * Returns null for an out-of-range row or column instead of throwing.
	 */
	final CalendarDay getDate( int semaine,  int jour) {
		if (semaine < 0 || semaine >= dates.length) {
			return null;
		}
		if (jour < 0 || jour >= dates[semaine].length) {
			return null;
		}
		return dates[semaine][jour];
	}
	CalendarDataModel( CalendarComponent holder ){
		listener = holder;
	}
	/**
	 * Copies the cell references, not the cells, and keeps this model's num1erJourSemaine and
	 * listener. It returns this so a month step can be chained.
	 */
	public CalendarDataModel copyFrom(CalendarDataModel source) {
		year = source.year;
		month = source.month;
		for( int i=0,n=dates.length ; i < n ; i++){
			for( int j=0,m=dates[i].length ; j < m ; j++){
				dates[i][j] = source.dates[i][j];
			}
		}
		return this;
	}

	protected void setMonthYear( final int _month , final int _year, final int _num1erJourSemaine ) {
		// With the same month and year, nothing is refilled and no one is notified.
		if( _month != month || year != _year) {
			month = _month;
			year = _year;
			fillDates(_num1erJourSemaine);
			if( listener != null ){
				listener.onChangementMois();
			}
		}
	}
	public final void setListener( CalendarComponent  _holder ){
		listener = _holder;
	}
	public final void fillDates( final int _num1erJourSemaine ){
		num1erJourSemaine = _num1erJourSemaine;
		final GregorianCalendar  calendar = Base64Codec.creerCalendrier();
		calendar.set(year, CalendarConversion.toCalendarMonth(month), 1);
		int jourSemaine = CalendarConversion.toWDDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		int delta = 0;
		// delta moves back to the configured weekday on or before the 1st. If the 1st already
		// falls on it, a whole week goes first, so row 0 always begins before the 1st. With first
		// day 1 and the 1st on weekday 3, delta is -2; with first day 3 and the 1st on weekday 1,
		// delta is 2-7 = -5.
		if (jourSemaine != _num1erJourSemaine) {
			delta = _num1erJourSemaine - jourSemaine;
			if (jourSemaine < _num1erJourSemaine) {
				delta -= 7;
			}
		}
		else
		{
			delta = -7;
		}
		calendar.add(Calendar.DAY_OF_YEAR, delta);

		// Fills 42 consecutive days, each cell a new CalendarDay built from the running calendar.
		for (int semaine = 0; semaine < 6; semaine++) {
			for (int i = 0; i < 7; i++) {
				dates[semaine][i] = new CalendarDay(calendar);
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
	}

	/** Changes the first day of the week (1 Monday .. 7 Sunday) and lays out the shown month again. */
	final void setFirstDayOfWeek( int _num1erJourSemaine ) {
		num1erJourSemaine = _num1erJourSemaine;
		// month stays -1 until a month is set, so an unset model is not filled.
		if (month > 0) {
			fillDates(_num1erJourSemaine);
		}
	}

	final void refresh() {
		fillDates(num1erJourSemaine);
	}

	protected void previousMonth( int _num1erJourSemaine ) {
		int m = month;
		int a = year;
		// Month 1 of year 1 is the lower limit, so no step and no notification happen there.
		if (m == 1) {
			if (a <= 1) {
				return;
			}
			m = 12;
			a--;
		} else {
			m--;
		}
		setMonthYear(m, a, _num1erJourSemaine);
	}
	protected void nextMonth( int _num1erJourSemaine ) {
		int m = month;
		int a = year;
		// Month 12 of year 9999 is the upper limit.
		if (m == 12) {
			if (a >= 9999) {
				return;
			}
			m = 1;
			a++;
		} else {
			m++;
		}
		setMonthYear(m, a, _num1erJourSemaine);
	}
	/**
	 * The range runs from the first grid cell to the last, both inclusive; the result is false
	 * while either end is unfilled.
	 */
	public boolean isInRange(CalendarDay jour) {
		CalendarDay debut = dates[0][0];
		CalendarDay fin = dates[5][6];

		return (debut != null && !debut.isApres(jour) && fin != null && !jour.isApres(fin));
	}
}
