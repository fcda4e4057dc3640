/*
 * Receives the broadcast that carries the voice-data check status for a TtsInstallTask, turns the
 * status code into a Boolean result, then unregisters itself and finishes that task.
 */
package fr.pcsoft.wdjava.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

class ActivityResultReceiver extends BroadcastReceiver
{
	private final static String extraName = decode(toKeyChars(""));

	final TtsInstallTask owner;

	ActivityResultReceiver(TtsInstallTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing extra defaults to CHECK_VOICE_DATA_FAIL, so only an explicit pass status
			// yields TRUE; every other code yields FALSE.
			int res = intent.getIntExtra(extraName, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
			owner.deliverResult(res==TextToSpeech.Engine.CHECK_VOICE_DATA_PASS?Boolean.TRUE:Boolean.FALSE);
		}
		finally
		{
			// Runs in finally so the receiver is removed from the activity that registered it and
			// the waiting task is released even if delivering the result throws.
			owner.activity.unregisterReceiver(this);
			owner.finish();
		}
	}

	private static char[] toKeyChars(String sString)
	{
		char[] aCar = sString.toCharArray();
		if (aCar.length<2)
			aCar[0]^=122;
		return aCar;
	}
	// XOR-decodes an obfuscated string with a 5-character key
	private static String decode(char[] key)
	{
		final int length = key.length;
		// Each char is XORed in place with a value picked by its index modulo 5, then the array
		// becomes an interned String.
		for (int i=0;length>i;i++)
		{
			switch (i%5)
			{
				case 0:
				{
					key[i]^=110;
					break;
				}
				case 1:
				{
					key[i]^=122;
					break;
				}
				case 2:
				{
					key[i]^=104;
					break;
				}
				case 3:
				{
					key[i]^=108;
					break;
				}
				default:
				{
					key[i]^=122;
					break;
				}
			}
		}
		return new String(key).intern();
	}
}
