/*
 * Extends the beacon library's background power saver so that, once its own resume handling has
 * run, the beacon detection service is told the application was resumed.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.Activity;
import android.content.Context;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

class BeaconPowerSaver extends BackgroundPowerSaver
{
	BeaconPowerSaver( WDBeaconManager.BeaconDetectionService service, Context applicationContext )
	{
		super(applicationContext);
		
		beaconService = service;
	}
	
	final WDBeaconManager.BeaconDetectionService	beaconService;
	
	@Override
	public void onActivityResumed( Activity activity )
	{
		// The superclass call runs first, so the library has updated its state before the service
		// is notified.
		super.onActivityResumed(activity);
		beaconService.onApplicationResumed();
	}
}
