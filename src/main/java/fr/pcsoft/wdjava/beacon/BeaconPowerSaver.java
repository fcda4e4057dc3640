package fr.pcsoft.wdjava.beacon;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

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
	public void onStart( LifecycleOwner owner )
	{
		super.onStart(owner);
		beaconService.onApplicationResumed();
	}
}
