/*
 * Opens the phone dialer, or places a call, for a given number through an Android intent started
 * from the current activity. dial checks the call permission first when a call is requested. It
 * then removes spaces and dashes, rejects characters that cannot be dialed, URL-encodes the result
 * and makes sure it starts with the prefix held in words[2]. The action names, message keys and
 * prefix all come from the words table, which the two private helpers build once at class load.
 */
package fr.pcsoft.wdjava.b;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneDialer
{
	/**
	 * Built once at class load; dial reads entries 0 to 7 by fixed index, so the order of the
	 * entries must stay as it is.
	 */
	private final static String[]	words	= { PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")),
        PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")), PhoneDialer.decodeChars(PhoneDialer.toXorChars("")) };

	public static void dial( String phoneNumber, boolean make_call ) throws CallException
	{
		if (make_call)
		{
			try
			{
				AppContext.getInstance().checkPermissions(new String[] { PhoneDialer.words[5] });
			}
			catch (PermissionException e)
			{
				// A permission failure is rethrown as a CallException with code 690046 and the
				// permission error's own message.
				throw new CallException(690046,e.getMessage());
			}
		}
		
		Intent intent = new Intent(make_call ? PhoneDialer.words[6] : PhoneDialer.words[7]);
		
		// An empty number still opens the dialer with no data when no call is requested, but an
		// empty number with make_call set throws below.
		if ( !phoneNumber.equals("") )
		{
			int i = phoneNumber.length();
			
			StringBuilder cleaned = new StringBuilder(phoneNumber);
			// Scans from the end so that deleteCharAt does not shift characters still to be
			// visited; for "01 23-4" it visits index 6 first and removes the dash at 5 and the
			// space at 2, giving "01234".
			for ( i-- ; i >= 0 ; i-- )
			{
				switch (cleaned.charAt(i))
				{
					case ' ':
					case '-':
						cleaned.deleteCharAt(i);
						break;
					default:
						// A single character that is not dialable rejects the whole number, and
						// the message quotes the original input, not the cleaned one.
						if ( !PhoneNumberUtils.isDialable(cleaned.charAt(i)) )
						{
							throw new CallException(Messages.getMessage(PhoneDialer.words[1],phoneNumber));
						}
				}
			}
			
			String url = cleaned.toString();
			try
			{
				// If the encoding is unsupported, the error is only logged and the cleaned,
				// unencoded string is used.
				url = URLEncoder.encode(url,PhoneDialer.words[0]);
			}
			catch(UnsupportedEncodingException e)
			{
				DebugLog.logError(PhoneDialer.words[3], e);
			}
			
			// The check ignores case, so a number that already starts with the prefix in any case
			// is not prefixed twice.
			if (!url.toLowerCase().startsWith(PhoneDialer.words[2]))
			{
				url = PhoneDialer.words[2] + url;
			}
			
			intent.setData(Uri.parse(url));
			
		}
		else if (make_call)
		{
			throw new CallException(Messages.getMessage(PhoneDialer.words[4]));
		}
		
		ActivityContext.getCurrentActivity().startActivity(intent);
	}

	private static char[] toXorChars( String s )
	{
		char[] t = s.toCharArray();
		if (t.length < 2)
			t[0] ^= 0x21;
		return t;
	}

	// Removes the XOR mask from an encoded string
	private static String decodeChars( char[] c )
	{
		// Each character is XORed with a key chosen by its index modulo 5, cycling through 0x35,
		// 0x59, 0x6f, 0x49 and 0x21; for example, index 7 gives 7 % 5 = 2 and uses 0x6f.
		for (int i = 0, len = c.length; len > i; ++i)
			switch (i % 5)
			{
				case 0:
					c[i] ^= 0x35;
					break;
				case 1:
					c[i] ^= 0x59;
					break;
				case 2:
					c[i] ^= 0x6f;
					break;
				case 3:
					c[i] ^= 0x49;
					break;
				case 4:
					c[i] ^= 0x21;
					break;
				default:
					c[i] ^= 0x21;
			}
		return new String(c).intern();
	}
}
