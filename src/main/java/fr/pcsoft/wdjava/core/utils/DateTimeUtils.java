/*
 * Gives the current local date and time as text in the WL DateTime form.
 */
package fr.pcsoft.wdjava.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date et heure courantes.
 */
public class DateTimeUtils
{
	// Date et heure courantes, heure locale, sous la forme texte d'une DateHeure : AAAAMMJJHHMMSSmmm
	public static String getCurrentDateTime()
	{
		// Locale.ROOT keeps ASCII digits whatever the device language, so the text is always 17
		// digits: year, month, day, hour, minute, second, millisecond.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(new Date());
	}

	public static String now()
	{
		return getCurrentDateTime();
	}
}
