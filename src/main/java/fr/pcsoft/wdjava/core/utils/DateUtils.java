/*
 * Provides date helpers. Weekday names come from DateFormatSymbols in the default locale, after
 * converting the code's 1-to-7 weekday numbering to Calendar's. Month-end dates and durations come
 * from GregorianCalendar and toMillis differences, and formatting is handed to FormatUtils.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dates : noms des jours (1 lundi à 7 dimanche) dans la langue de l'appareil, fin de mois, écarts, mise en forme.
 */
public class DateUtils
{
	private static int toCalendarDay(int nJour)
	{
		// Maps the code's weekday to the Calendar index used by DateFormatSymbols arrays: 1 Monday
		// gives 2 (MONDAY), 7 Sunday gives 1 (SUNDAY).
		return nJour % 7 + 1;
	}

	public static String getDayName(int nJour)
	{
		return DateFormatSymbols.getInstance().getWeekdays()[toCalendarDay(nJour)];
	}

	// Nom court du jour ; bPoint : terminé par un point
	public static String getShortDayName(int nJour, boolean bPoint)
	{
		String nom = DateFormatSymbols.getInstance().getShortWeekdays()[toCalendarDay(nJour)];
		// A trailing point from the locale is removed first, so bPoint never gives a doubled
		// point.
		if (nom.endsWith(".")) {
			nom = nom.substring(0, nom.length() - 1);
		}
		return bPoint ? nom + "." : nom;
	}

	public static String getDayLetter(int nJour)
	{
		return getDayName(nJour).substring(0, 1);
	}

	// Jour de Calendar (DAY_OF_WEEK) en numéro de jour (1 lundi à 7 dimanche)
	public static int toWeekDayNumber(int nJourCalendar)
	{
		return CalendarConversion.toWDDayOfWeek(nJourCalendar);
	}

	public static int toCalendarMonth(int nMois)
	{
		return CalendarConversion.toCalendarMonth(nMois);
	}

	// Dernier jour du mois (mois de 1 à 12)
	public static WDDate lastDayOfMonth(int nAnnee, int nMois)
	{
		// getActualMaximum takes leap years into account: February of a leap year gives 29.
		return new WDDate(nAnnee, nMois, new GregorianCalendar(nAnnee, nMois - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	// Durée de debut à fin
	public static WDDuree elapsedBetween(WDDateHeure debut, WDDateHeure fin)
	{
		WDDuree duree = new WDDuree();
		// The duration is the difference of the two toMillis values. It is negative when fin is
		// before debut.
		duree.setValeur(fin.toMillis() - debut.toMillis());
		return duree;
	}

	public static String formatDate(WDDate date, String sMasque)
	{
		return FormatUtils.format(date, sMasque);
	}
}
