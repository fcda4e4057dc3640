/*
 * Binder that the beacon detection service hands to bound clients, giving them direct access to
 * the service instance passed at construction.
 */
package fr.pcsoft.wdjava.beacon;

import android.os.Binder;

final class BeaconBinder extends Binder
{
	BeaconBinder( WDBeaconManager.BeaconDetectionService service )
	{
		beaconService = service;
	}
	
	final WDBeaconManager.BeaconDetectionService	beaconService;
	public WDBeaconManager.BeaconDetectionService getService( )
	{
		return beaconService;
	}
}
