/*
 * Looks up Java time zones by identifier; fromId is an alias.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.TimeZone;

/**
 * Fuseaux horaires.
 */
public class TimeZoneUtils
{
	// Fuseau d'un identifiant (ex. "Europe/Paris") ; GMT s'il est inconnu
	public static TimeZone getTimeZone(String sId)
	{
		// TimeZone.getTimeZone returns GMT, never null, for an unknown identifier.
		return TimeZone.getTimeZone(sId);
	}

	public static TimeZone fromId(String sId)
	{
		return getTimeZone(sId);
	}
}
