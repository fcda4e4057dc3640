/*
 * When either of two broadcast actions arrives, asks ChargeMonitor whether the device is charging.
 * It then passes chargingVeilleActive or batteryVeilleActive to applyVeilleToWindows.
 */
package fr.pcsoft.wdjava.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver
{
	/**
	 * Built by decode when the class loads and compared with the intent's action.
	 */
	private static final String[] actionNames = new String[ ] {
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Calling equals on the stored name means an intent with a null action gives false instead
		// of throwing.
		if (actionNames[0].equals(intent.getAction()) ||
			actionNames[1].equals(intent.getAction())) {
			ChargeMonitor.applyVeilleToWindows(ChargeMonitor.isDeviceCharging(context) ? ChargeMonitor.chargingVeilleActive
					: ChargeMonitor.batteryVeilleActive);
		}
	}

	/**
	 * Uses the same position-mod-5 XOR scheme as the other files' decode methods, with its own
	 * five keys; the array is changed in place and the result interned.
	 */
	private static String decode(char[] s) {
		int i = 0;
		int length = s.length;
		for (; length > i; i++) {
			char c = s[i];
			switch (i % 5) {
				case 0: {
					c ^= 30;
					break;
				}
				case 1: {
					c ^= 126;
					break;
				}
				case 2: {
					c ^= 124;
					break;
				}
				case 3: {
					c ^= 90;
					break;
				}
				default: {
					c ^= 114;
					break;
				}
			}
			s[i] = c;
		}
		return new String(s).intern();
	}

	/**
	 * A one-character input is also XORed with 114 before decoding.
	 */
	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 114;
		}
		return chars;
	}
}
