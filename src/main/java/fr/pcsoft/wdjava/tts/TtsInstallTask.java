/*
 * Async task that checks whether speech data is installed. It registers an ActivityResultReceiver
 * for a broadcast action, then starts the check activity for a result with request code 4103. The
 * receiver later sets the Boolean result and finishes the task. If no activity handles the check
 * intent, the task fails with a MediaException with code 3 and finishes at once.
 */
package fr.pcsoft.wdjava.tts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.media.MediaException;

final class TtsInstallTask extends AsyncTask2
{
	private final static String[] stringKeys = new String[]
	{
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
	};

	final Activity activity;

	TtsInstallTask(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onExecute()
	{
		Intent checkIntent = new Intent(stringKeys[0]);
		// Registered before the check activity starts, so the receiver is already in place when
		// its status broadcast arrives.
		BroadcastReceiver receiver = new ActivityResultReceiver(this);
		// From API 33 a dynamically registered receiver must state its export mode;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver(receiver, new IntentFilter(stringKeys[1]), android.content.Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(receiver, new IntentFilter(stringKeys[1]));
		try
		{
			activity.startActivityForResult(checkIntent, 4103);
		}
		catch (ActivityNotFoundException ex)
		{
			setError(new MediaException(Messages.getMessage(stringKeys[2]), 3));
			finish();
		}
	}

	// lets the broadcast receiver hand its result to this task
	void deliverResult(Object result)
	{
		setResult(result);
	}

	private static char[] toKeyChars(String sString)
	{
		char[] aCar = sString.toCharArray();
		if (aCar.length<2)
			aCar[0]^=53;
		return aCar;
	}
	// XOR-decodes an obfuscated string with a 5-character key
	private static String decode(char[] key)
	{
		final int length = key.length;
		// Same scheme as the other classes' helpers but with different XOR values, so each class
		// decodes only with its own values.
		for (int i=0;length>i;i++)
		{
			switch (i%5)
			{
				case 0:
				{
					key[i]^=89;
					break;
				}
				case 1:
				{
					key[i]^=111;
					break;
				}
				case 2:
				{
					key[i]^=9;
					break;
				}
				case 3:
				{
					key[i]^=120;
					break;
				}
				default:
				{
					key[i]^=53;
					break;
				}
			}
		}
		return new String(key).intern();
	}
}
