/*
 * ClickableSpan whose tap runs its callback later on the main thread, passing the stored argument
 * as first parameter; whether link styling is drawn depends on the flag given at construction.
 */
package fr.pcsoft.wdjava.ui.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.thread.MainThread;

/**
 * {@link ClickableSpan} that invokes a WLangage callback when tapped.
 *
 */
final class CallbackSpan extends ClickableSpan {
	private final String argument;
	private final WDCallback callback;
	private boolean underlined;

	public CallbackSpan(final WDCallback source, final String parameter, boolean i_bAvecSoulignement) {
		callback = source;
		argument = parameter;
		underlined = i_bAvecSoulignement;
	}

	/**
	 * Without the flag, super is skipped, so neither link color nor underline is applied.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		if (underlined) {
			super.updateDrawState(ds);
		}
	}	
	@Override
	public void onClick(View widget) {
		MainThread.getHandler().post(new Runnable() {
			public void run() {
				if (callback != null) {
					// Sized to the callback's parameter count; only slot 0 is filled, any others
					// stay null.
					WDObjet paramArray[] = new WDObjet[callback.getParameterCount()];
					if (paramArray.length > 0) {
						paramArray[0] = new WDChaine(argument);
					}
					callback.execute(paramArray);
				}
			}
		});
	}

}
