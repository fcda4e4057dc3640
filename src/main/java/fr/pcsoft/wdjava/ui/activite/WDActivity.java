package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.IWDSplashScreen;

/**
 * Activité de lancement : affiche l'écran de lancement du projet (fond, nom de l'application).
 */
public class WDActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IWDSplashScreen splash = AppContext.getInstance().getProject().getSplashScreen();

		FrameLayout fond = new FrameLayout(this);
		fond.setBackgroundColor(toArgb(splash.getCouleurFond()));
		TextView libelle = new TextView(this);
		libelle.setText(splash.getIdNomApplication());
		libelle.setTextColor(toArgb(splash.getCouleurLibelle()));
		libelle.setTextSize(28);
		fond.addView(libelle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(fond);
	}

	// Code couleur 0xBBGGRR en couleur Android opaque, comme ColorUtils.toAbgr
	static int toArgb(int codeCouleur)
	{
		return 0xFF000000 | ((codeCouleur & 0xFF) << 16) | (codeCouleur & 0xFF00) | ((codeCouleur >> 16) & 0xFF);
	}
}
