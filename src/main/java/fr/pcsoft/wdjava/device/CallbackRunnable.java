/*
 * Calls a WDCallback with a fixed result state, as WDEntier4, and a message, as WDChaine. This
 * lets a fingerprint result be delivered by whatever runs this Runnable.
 */
package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class CallbackRunnable implements Runnable
{
	final FingerprintAuthenticator authenticator;
	final WDCallback callback;
	final int state;
	final String message;

	CallbackRunnable(FingerprintAuthenticator owner, WDCallback paramCallback, int resultState, String resultMessage)
	{
		authenticator = owner;
		callback = paramCallback;
		state = resultState;
		message = resultMessage;
	}

	@Override
	public void run()
	{
		callback.execute(new WDObjet[] { new WDEntier4(state), new WDChaine(message) });
	}
}
