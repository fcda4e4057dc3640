/*
 * Binds to the beacon detection service asynchronously and publishes the bound instance. onStart
 * binds with BIND_AUTO_CREATE, which creates the service if needed. onServiceConnected takes the
 * service out of the BeaconBinder, stores it as the task result and finishes the task. onComplete
 * then copies that result into WDBeaconManager.detectionService and clears
 * WDBeaconManager.serviceConnection. A disconnect resets detectionService to null.
 */
package fr.pcsoft.wdjava.beacon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;

final class BeaconServiceConnection extends AsyncTask2<WDBeaconManager.BeaconDetectionService> implements ServiceConnection
{	
	BeaconServiceConnection()
	{
	}
	
	@Override
	public void onServiceDisconnected( ComponentName componentname )
	{		
		WDBeaconManager.detectionService = null;
	}
	
	@Override
	protected void onStart( )
	{
		Context applicationContext = AppContext.getInstance().getContext();
		
		applicationContext.bindService(new Intent(applicationContext,WDBeaconManager.BeaconDetectionService.class),this,Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onComplete( )
	{
		super.onComplete();
		
		WDBeaconManager.detectionService = getResult();
		WDBeaconManager.serviceConnection = null;
	}
	
	@Override
	public void onServiceConnected( ComponentName componentname, IBinder ibinder )
	{
		// The binder must be a BeaconBinder; any other binder fails with a ClassCastException at
		// this cast.
		setResult(((BeaconBinder) ibinder).getService());
		finish();
	}
}
