/*
 * Checked exception with no message, thrown by BeaconRegion when it has no callback to notify.
 */
package fr.pcsoft.wdjava.beacon;

final class RegionException extends Exception
{
	RegionException( )
	{		
	}
}
