/*
 * Holds a calendar day as three immutable ints, with month 1 to 12. Ordering, equality and hashing
 * all use the same packed key, (year*13+month)*32+day. It computes the weekday and French public
 * holidays on demand with GregorianCalendar in the default time zone. Most methods have an English
 * and a French alias that delegate to one implementation.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Jour du calendrier (année, mois de 1 à 12, jour du mois), comparable et utilisable comme clé.
 * Jours fériés : ceux de France (fêtes fixes, lundi de Pâques, Ascension, lundi de Pentecôte).
 */
public class CalendarDay implements Comparable<CalendarDay>
{
	/**
	 * Pairs of month and day for holidays that fall on the same date every year.
	 */
	private static final int[][] FERIES_FIXES = { { 1, 1 }, { 5, 1 }, { 5, 8 }, { 7, 14 }, { 8, 15 }, { 11, 1 }, { 11, 11 }, { 12, 25 } };

	private final int annee;
	private final int mois;
	private final int jour;

	public CalendarDay(int annee, int mois, int jour)
	{
		this.annee = annee;
		this.mois = mois;
		this.jour = jour;
	}

	public CalendarDay(GregorianCalendar calendrier)
	{
		// Calendar months are 0-based, so the constructor shifts them to the 1-based months this
		// class stores.
		this(calendrier.get(Calendar.YEAR), calendrier.get(Calendar.MONTH) - Calendar.JANUARY + 1, calendrier.get(Calendar.DAY_OF_MONTH));
	}

	public CalendarDay(WDDate date)
	{
		this(date.getYear(), date.getMonth(), date.getDay());
	}

	public static CalendarDay today()
	{
		// Uses the default time zone and locale of GregorianCalendar.
		return new CalendarDay(new GregorianCalendar());
	}

	public static CalendarDay aujourdhui()
	{
		return today();
	}

	public int getYear()
	{
		return annee;
	}

	public int getMonth()
	{
		return mois;
	}

	public int getDayOfMonth()
	{
		return jour;
	}

	public int getAnnee()
	{
		return annee;
	}

	public int getMois()
	{
		return mois;
	}

	public int getDay()
	{
		return jour;
	}

	// Forme texte d'une date : AAAAMMJJ
	public String getString()
	{
		// Pads each field with zeros: year 7, month 3, day 5 gives "00070305".
		return String.format("%04d%02d%02d", annee, mois, jour);
	}

	public boolean isAfter(CalendarDay autre)
	{
		return compareTo(autre) > 0;
	}

	public boolean isApres(CalendarDay autre)
	{
		return isAfter(autre);
	}

	public boolean isSameDay(CalendarDay autre)
	{
		// Unlike compareTo, which would throw NullPointerException, a null day is simply not the
		// same day.
		return autre != null && compareTo(autre) == 0;
	}

	public boolean isMemeJour(CalendarDay autre)
	{
		return isSameDay(autre);
	}

	private int jourSemaine()
	{
		// Builds a calendar from the stored fields to read DAY_OF_WEEK, a Calendar constant where
		// Sunday is 1.
		return new GregorianCalendar(annee, mois - 1 + Calendar.JANUARY, jour).get(Calendar.DAY_OF_WEEK);
	}

	public boolean isSaturday()
	{
		return jourSemaine() == Calendar.SATURDAY;
	}

	public boolean isSamedi()
	{
		return isSaturday();
	}

	public boolean isSunday()
	{
		return jourSemaine() == Calendar.SUNDAY;
	}

	public boolean isDimanche()
	{
		return isSunday();
	}

	public boolean isHoliday()
	{
		// Fixed holidays match on month and day only, for any year.
		for (int[] ferie : FERIES_FIXES) {
			if (ferie[0] == mois && ferie[1] == jour) {
				return true;
			}
		}
		// Fêtes mobiles, comptées depuis Pâques (calcul grégorien anonyme)
		int a = annee % 19, b = annee / 100, c = annee % 100, d = b / 4, e = b % 4, f = (b + 8) / 25;
		int g = (b - f + 1) / 3, h = (19 * a + b - d - g + 15) % 30, i = c / 4, k = c % 4;
		int l = (32 + 2 * e + 2 * i - h - k) % 7, m = (a + 11 * h + 22 * l) / 451;
		// The computed month is 1-based, so subtracting 1 gives the 0-based Calendar month.
		GregorianCalendar paques = new GregorianCalendar(annee, (h + l - 7 * m + 114) / 31 - 1, (h + l - 7 * m + 114) % 31 + 1);
		// Counts the days from Easter to this date using day-of-year in the same year. The offsets
		// 1, 39 and 50 are the movable holidays listed in the class comment: Easter Monday,
		// Ascension and Whit Monday.
		int ecart = new GregorianCalendar(annee, mois - 1, jour).get(Calendar.DAY_OF_YEAR) - paques.get(Calendar.DAY_OF_YEAR);
		return ecart == 1 || ecart == 39 || ecart == 50;
	}

	public boolean isFerie()
	{
		return isHoliday();
	}

	// Vrai si le jour est avant min ou après max (une borne null ne limite pas)
	public boolean isOutOfBounds(CalendarDay min, CalendarDay max)
	{
		// Both bounds are inclusive: a day equal to min or to max is inside.
		return (min != null && min.isAfter(this)) || (max != null && isAfter(max));
	}

	public boolean isOutOfRange(CalendarDay min, CalendarDay max)
	{
		return isOutOfBounds(min, max);
	}

	public boolean isHorsBornes(CalendarDay min, CalendarDay max)
	{
		return isOutOfBounds(min, max);
	}

	@Override
	public int compareTo(CalendarDay autre)
	{
		// Month stays below 13 and day below 32, so the key orders by year, then month, then day.
		// For example, year 1, month 2, day 3 gives (13+2)*32+3 = 483.
		return Integer.compare((annee * 13 + mois) * 32 + jour, (autre.annee * 13 + autre.mois) * 32 + autre.jour);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
	}

	@Override
	public int hashCode()
	{
		// Uses the same key as compareTo, so equal days always have equal hashes.
		return (annee * 13 + mois) * 32 + jour;
	}
}
