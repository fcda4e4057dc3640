/*
 * Converts a Calendar weekday into the code's 1-to-7 weekday number.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Jours de la semaine.
 */
public class DayUtils
{
	// Jour de Calendar (DAY_OF_WEEK) en numéro de jour du code (1 lundi à 7 dimanche)
	public static int toDayNumber(int nJourCalendar)
	{
		return CalendarConversion.toWDDayOfWeek(nJourCalendar);
	}
}
