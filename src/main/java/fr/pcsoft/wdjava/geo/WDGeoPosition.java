/*
 * WL geographic position wrapping an Android Location that reads as null until it is marked valid.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Location;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Position géographique WL : la position fournie par le fournisseur de géolocalisation, valide ou non.
 */
public class WDGeoPosition extends WDObjet
{
	private final Location location;
	/**
	 * Starts false, so a new position is null until setValid(true).
	 */
	private boolean valid = false;

	public WDGeoPosition(Location location)
	{
		this.location = location;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	@Override
	public boolean isValeurNull()
	{
		return !valid || location == null;
	}

	@Override
	public String getString()
	{
		// Latitude and longitude joined by a comma, e.g. "45.0,3.5"; an empty string when the
		// position is null.
		return isValeurNull() ? "" : location.getLatitude() + "," + location.getLongitude();
	}
}
