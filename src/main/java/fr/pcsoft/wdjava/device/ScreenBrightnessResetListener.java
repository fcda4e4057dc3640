/*
 * Listens for the window's activity pausing and, if a brightness override is set on that window,
 * clears it so the system brightness applies again. It then removes itself from the window's
 * listeners, so it acts on one pause only.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

final class ScreenBrightnessResetListener
extends WDActivityListener
{
	private final WDFenetre fenetre;
	
	ScreenBrightnessResetListener(WDFenetre fenetre)
	{
		this.fenetre = fenetre;
	}

	public void onPause(Activity activity)
	{
		 Window w = fenetre.getActivite().getWindow(); 
		 WindowManager.LayoutParams lp = w.getAttributes();
		 if( lp.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE )
		 {
			 // Restaure la luminosité du système 
			 lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			 w.setAttributes(lp);
		 }
		 fenetre.supprimerEcouteurActivite(this);
	}
}
