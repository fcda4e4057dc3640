/*
 * Gives each time-axis unit its Calendar field, its length in milliseconds and the step counts
 * that make round ticks. The constants are declared from smallest to largest, so comparing
 * ordinals compares sizes and next() climbs one unit.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import java.util.Calendar;

/**
 * Units of a time axis, from the smallest (the code compares their order), with the steps that make round ticks
 * in each and their length.
 */
public enum TimeUnit {
	MILLISECOND(Calendar.MILLISECOND, 1L, new int[] {1, 2, 5, 10, 20, 50, 100, 200, 500}),
	SECOND(Calendar.SECOND, 1000L, new int[] {1, 2, 5, 10, 15, 30}),
	MINUTE(Calendar.MINUTE, 60000L, new int[] {1, 2, 5, 10, 15, 30}),
	HOUR(Calendar.HOUR_OF_DAY, 3600000L, new int[] {1, 2, 3, 6, 12}),
	DAY_OF_MONTH(Calendar.DAY_OF_MONTH, 86400000L, new int[] {1, 2, 7, 14}),
	/**
	 * YEAR is 365.2425 days of 86400000 ms and MONTH is a twelfth of that, so both are average
	 * lengths rather than calendar-exact ones.
	 */
	MONTH(Calendar.MONTH, 2629746000L, new int[] {1, 2, 3, 6}),
	YEAR(Calendar.YEAR, 31556952000L, new int[] {1, 2, 5, 10, 20, 50, 100});

	/**
	 * A java.util.Calendar field constant, for adding or truncating in this unit.
	 */
	private final int calendarField;
	private final long millisPerUnit;
	/**
	 * getPossibleSteps hands out this array itself, so changing its entries changes them for every
	 * later caller.
	 */
	private final int[] possibleSteps;

	TimeUnit(int calendarField, long millisPerUnit, int[] possibleSteps) {
		this.calendarField = calendarField;
		this.millisPerUnit = millisPerUnit;
		this.possibleSteps = possibleSteps;
	}

	/** The next larger unit (YEAR stays YEAR). */
	TimeUnit next() {
		return this == YEAR ? YEAR : values()[ordinal() + 1];
	}

	int[] getPossibleSteps() {
		return possibleSteps;
	}

	long getMillisPerUnit() {
		return millisPerUnit;
	}

	int getCalendarField() {
		return calendarField;
	}
}
