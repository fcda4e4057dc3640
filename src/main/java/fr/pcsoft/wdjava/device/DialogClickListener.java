/*
 * Handles fingerprint dialog buttons. Neutral reports state 3 with an empty message and cancels
 * the authenticator; negative only cancels the dialog. Any other button is ignored.
 */
package fr.pcsoft.wdjava.device;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final FingerprintAuthenticator authenticator;

	DialogClickListener(FingerprintAuthenticator owner)
	{
		authenticator = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_NEUTRAL:
				authenticator.notifyResult(3, "");
				authenticator.cancel();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.cancel();
				break;
		}
	}
}
