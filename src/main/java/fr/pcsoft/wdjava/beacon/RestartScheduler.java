/*
 * Application listener that, when the application is terminated without finishing, schedules a
 * one-time alarm. The alarm sends a broadcast to the beacon library's startup receiver so that
 * detection starts again. The alarm manager is fetched from the beacon detection service under a
 * service name built at class load by the XOR helpers below.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;

import org.altbeacon.beacon.startup.StartupBroadcastReceiver;

class RestartScheduler extends ApplicationListener
{
	private	static final String		alarmServiceName	= decodeChars(toXorChars(""));

	RestartScheduler( WDBeaconManager.BeaconDetectionService service )
	{
		beaconService = service;
	}
	
	final WDBeaconManager.BeaconDetectionService	beaconService;
	@Override
	public void onTerminate( )
	{
		// When the application itself is finishing, no alarm is set and detection is not
		// restarted.
		if (!AppContext.getInstance().isFinishing())
		{
			Context context = AppContext.getInstance().getContext();
			AlarmManager alarmManager = (AlarmManager) beaconService.getSystemService(alarmServiceName);
			// FLAG_UPDATE_CURRENT reuses any pending broadcast with request code 0 and replaces
			// its extras, and FLAG_IMMUTABLE stops other code from changing the intent. An
			// ELAPSED_REALTIME alarm does not wake the device, so it fires when the device next
			// wakes after the delay.
			Intent intent = new Intent(context,StartupBroadcastReceiver.class);
			// Restarts the beacon detection after 5 minutes
			alarmManager.set( AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + 300000,
				PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
		}
	}


	private static char[] toXorChars( String s )
	{
		char[] t = s.toCharArray();
		if( t.length < 2 )
			t[0] ^= 0x64;
		return t;
	}

	// Removes the XOR mask from an encoded string
	private static String decodeChars( char[] c )
	{
		// Each character is XORed with a key picked by its index modulo 5 from 0x2a, 0x6f, 0x0c,
		// 0x2a and 0x64; for example, index 9 gives 9 % 5 = 4 and uses 0x64.
		for( int i = 0, len = c.length; len > i; ++i )
			switch( i % 5 )
			{
				case 0:
					c[i] ^= 0x2a;
					break;
				case 1:
					c[i] ^= 0x6f;
					break;
				case 2:
					c[i] ^= 0xc;
					break;
				case 3:
					c[i] ^= 0x2a;
					break;
				case 4:
					c[i] ^= 0x64;
					break;
				default:
					c[i] ^= 0x64;
			}
		return new String(c).intern();
	}

}
