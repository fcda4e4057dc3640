/*
 * Converts between the code's numbering (months 1 to 12, weekdays 1 Monday to 7 Sunday) and the
 * numbering used by java.util.Calendar.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Calendar;

/**
 * Conversions entre les numérotations du code (mois de 1 à 12, jours de la semaine de 1 lundi à 7 dimanche) et
 * celles de java.util.Calendar.
 */
public class CalendarConversion
{
	// Mois du code (1 à 12) en mois de Calendar (0 à 11)
	public static int toCalendarMonth(int nMois)
	{
		// For example, 1 gives Calendar.JANUARY (0) and 12 gives 11.
		return nMois - 1 + Calendar.JANUARY;
	}

	// Jour de Calendar (DAY_OF_WEEK, 1 dimanche) en jour du code (1 lundi à 7 dimanche)
	public static int toWDDayOfWeek(int nJourCalendar)
	{
		// Calendar numbers Sunday 1 and Monday 2. So SUNDAY gives 7, MONDAY gives 1 and SATURDAY
		// (7) gives 6.
		return nJourCalendar == Calendar.SUNDAY ? 7 : nJourCalendar - 1;
	}
}
