/*
 * When the fingerprint dialog is cancelled, reports state 1 with a localized message to the
 * authenticator and then cancels the authenticator.
 */
package fr.pcsoft.wdjava.device;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.resources.Messages;

class CancelListener implements DialogInterface.OnCancelListener
{
	/**
	 * Message key passed to Messages.getMessage, built by decode when the class loads.
	 */
	private static final String cancelMessage = decode(
			toKeyChars(""));

	final FingerprintAuthenticator authenticator;

	CancelListener(FingerprintAuthenticator owner)
	{
		authenticator = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The result is reported before cancel is called on the authenticator.
		authenticator.notifyResult(1, Messages.getMessage(cancelMessage, new String[0]));
		authenticator.cancel();
	}

	/**
	 * XORs each character with one of five keys chosen by its index mod 5, writing back into the
	 * same array, and returns the interned result.
	 */
	private static String decode(char[] s) {
		int i = 0;
		int length = s.length;
		for (; length > i; i++) {
			char c = s[i];
			switch (i % 5) {
				case 0: {
					c ^= 119;
					break;
				}
				case 1: {
					c ^= 23;
					break;
				}
				case 2: {
					c ^= 14;
					break;
				}
				case 3: {
					c ^= 125;
					break;
				}
				default: {
					c ^= 42;
					break;
				}
			}
			s[i] = c;
		}
		return new String(s).intern();
	}

	/**
	 * Copies the string into a char array; a one-character input is also XORed with 42 before
	 * decode sees it.
	 */
	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 42;
		}
		return chars;
	}
}
