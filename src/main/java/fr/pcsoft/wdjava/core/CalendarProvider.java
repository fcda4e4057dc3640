/*
 * Exposes CoreUtils.getCalendar, a new GregorianCalendar set to the current instant in the local
 * zone, under another class name.
 */
package fr.pcsoft.wdjava.core;

import java.util.GregorianCalendar;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Fournit le calendrier courant.
 * </p>
 */
public final class CalendarProvider
{
	private CalendarProvider()
	{
	}

	/**
	 * @see CoreUtils#getCalendar()
	 */
	public static GregorianCalendar getCalendar()
	{
		return CoreUtils.getCalendar();
	}
}
