/*
 * Carries a region identifier and an event code in a broadcast intent and passes them on to the
 * beacon detection service. createIntent puts the two values under the keys in extraKeys, and
 * onReceive reads them back under the same keys. onReceive then looks the region up in the shared
 * WDBeaconManager.regions map and forwards it to the service's onRegionEvent. Every call to
 * onReceive unregisters the receiver afterwards, so an instance handles a single broadcast.
 */
package fr.pcsoft.wdjava.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.utils.StringUtils;

class BeaconEventReceiver extends BroadcastReceiver
{
	/**
	 * Both keys are used by createIntent and by onReceive, so the two methods always agree on the
	 * extra names.
	 */
	private static final String[]
		extraKeys	= { decodeChars(toXorChars("")),
						decodeChars(toXorChars("")) };

	BeaconEventReceiver( WDBeaconManager.BeaconDetectionService service )
	{
		beaconService = service;
	}
	
	final WDBeaconManager.BeaconDetectionService beaconService;

	// Diffusion de l'événement (entrée 1, sortie 0) de la zone
	static Intent createIntent( String regionId, int event )
	{
		return new Intent().putExtra(extraKeys[0],regionId).putExtra(extraKeys[1],event);
	}

	@Override
	public void onReceive( Context applicationContext, Intent broadCastIntent )
	{
		try
		{
			String regionId = broadCastIntent.getStringExtra(extraKeys[0]);
			// A missing event extra gives -1, which the event >= 0 check below filters out.
			int event = broadCastIntent.getIntExtra(extraKeys[1], -1);
			if (!StringUtils.isEmpty(regionId) && WDBeaconManager.regions != null)
			{
				// The lookup and the service call run while holding the shared regions map's lock,
				// so the region callback executes inside it.
				synchronized (WDBeaconManager.regions)
				{
					BeaconRegion regionWD = WDBeaconManager.regions.get(regionId);
					if (regionWD != null && event >= 0)
					{
						beaconService.onRegionEvent(regionWD,event);
					}			
				}
			}
		}
		finally
		{
			// In finally, so the receiver is unregistered even when the region is unknown, the
			// extras are missing or onRegionEvent throws.
			applicationContext.unregisterReceiver(this);
		}
	}
	

	private static char[] toXorChars( String s )
	{
		char[] t = s.toCharArray();
		if( t.length < 2 )
			t[0] ^= 0x19;
		return t;
	}

	// Removes the XOR mask from an encoded string
	private static String decodeChars( char[] c )
	{
		// Each character is XORed with a key picked by its index modulo 5 from 0x7d, 0x1f, 0x3c,
		// 0x4b and 0x19; for example, index 3 uses 0x4b.
		for( int i = 0, len = c.length; len > i; ++i )
			switch( i % 5 )
			{
				case 0:
					c[i] ^= 0x7d;
					break;
				case 1:
					c[i] ^= 0x1f;
					break;
				case 2:
					c[i] ^= 0x3c;
					break;
				case 3:
					c[i] ^= 0x4b;
					break;
				case 4:
					c[i] ^= 0x19;
					break;
				default:
					c[i] ^= 0x19;
			}
		return new String(c).intern();
	}

}
