/*
 * Each lifecycle override keeps ActivityContext up to date and forwards the event to the listeners
 * of the window given through setFenetre, in the array's order; with no window there are no
 * listeners. onActivityResult also broadcasts every result inside the package, so components that
 * wait for their own request codes can receive it. onDestroy shuts the application down when the
 * task's root activity finishes.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.capture.MediaPicker;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.speech.recognition.SpeechRecognition;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activité de lancement : affiche l'écran de lancement du projet (fond, nom de l'application).
 * Elle est l'activité courante (ActivityContext) et diffuse le résultat des activités qu'elle lance, que les tâches
 * en attente (synthèse vocale, rendez-vous...) reçoivent ; sa fin est celle de l'application. La fenêtre qu'elle
 * affiche (setFenetre) reçoit les étapes de sa vie par ses écouteurs d'activité.
 */
public class WDActivity extends Activity
{
	// Diffusion du résultat d'une activité lancée : action (préfixée du paquetage), code de requête et code de
	// résultat en extras, avec les extras des données rendues
	public static final String ACTION_RESULTAT_ACTIVITE = ".ACTIVITY_RESULT";
	public static final String EXTRA_CODE_REQUETE = "requestCode";
	public static final String EXTRA_CODE_RESULTAT = "resultCode";

	private WDFenetre fenetre = null;

	public Activity getActivity()
	{
		return this;
	}

	public WDFenetre getFenetre()
	{
		return fenetre;
	}

	public void setFenetre(WDFenetre fenetre)
	{
		this.fenetre = fenetre;
	}

	private ActivityListener[] getEcouteurs()
	{
		// A new empty array when no window is set, so every loop below runs without a null check.
		return fenetre != null ? fenetre.getEcouteursActivite() : new ActivityListener[0];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The activity is made current at creation as well as on every resume.
		ActivityContext.setCurrentActivity(this);
		IWDSplashScreen splash = AppContext.getInstance().getProject().getSplashScreen();

		FrameLayout fond = new FrameLayout(this);
		fond.setBackgroundColor(toArgb(splash.getCouleurFond()));
		TextView libelle = new TextView(this);
		libelle.setText(splash.getIdNomApplication());
		libelle.setTextColor(toArgb(splash.getCouleurLibelle()));
		// The size is in scaled pixels, the unit TextView uses by default.
		libelle.setTextSize(28);
		// The label keeps its natural size and is centred in the full-screen frame.
		fond.addView(libelle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(fond);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityContext.setCurrentActivity(this);
		for (ActivityListener ecouteur : getEcouteurs()) {
			ecouteur.onResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		// Listeners see the pause before super.onPause, the reverse of onResume, where super runs
		// first.
		for (ActivityListener ecouteur : getEcouteurs()) {
			ecouteur.onPause(this);
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		for (ActivityListener ecouteur : getEcouteurs()) {
			ecouteur.onConfigurationChanged(this, newConfig);
		}
	}

	@Override
	public void onBackPressed()
	{
		for (ActivityListener ecouteur : getEcouteurs()) {
			// The first listener that returns true takes the press: the remaining listeners are
			// skipped, and so is the default back handling in super.
			if (ecouteur.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityListener ecouteur : getEcouteurs()) {
			ecouteur.onActivityResult(this, requestCode, resultCode, data);
		}
		// The action is the package name followed by the suffix, and the broadcast is limited to
		// this package.
		Intent resultat = new Intent(getPackageName() + ACTION_RESULTAT_ACTIVITE).setPackage(getPackageName());
		// Only the extras of the returned data are copied, not its data URI or action.
		if (data != null && data.getExtras() != null) {
			resultat.putExtras(data.getExtras());
		}
		// The codes are put after the copied extras, so they replace any returned extra with the
		// same keys.
		resultat.putExtra(EXTRA_CODE_REQUETE, requestCode).putExtra(EXTRA_CODE_RESULTAT, resultCode);
		sendBroadcast(resultat);
		// Sélecteur de média (4104) et reconnaissance vocale (4102) : chacun attend sa propre diffusion
		Intent relais = requestCode == 4104 ? MediaPicker.createResultIntent(resultCode, data)
			: (requestCode == 4102 ? SpeechRecognition.createResultIntent(resultCode, data) : null);
		if (relais != null) {
			sendBroadcast(relais.setPackage(getPackageName()));
		}
	}

	@Override
	protected void onDestroy()
	{
		// The activity is removed before the listeners run, so during their onDestroy it is no
		// longer the current activity.
		ActivityContext.removeActivity(this);
		for (ActivityListener ecouteur : getEcouteurs()) {
			// A finishing activity gives each listener onFinish right before onDestroy; otherwise
			// the listener gets only onDestroy.
			if (isFinishing()) {
				ecouteur.onFinish(this);
			}
			ecouteur.onDestroy(this);
		}
		// Only the finish of the task's root activity shuts the application down; a destroyed
		// activity that is not finishing, or one above the root, leaves it running.
		if (isFinishing() && isTaskRoot()) {
			AppContext.getInstance().shutdown();
		}
		super.onDestroy();
	}

	// Code couleur 0xBBGGRR en couleur Android opaque, comme ColorUtils.bgrToArgb
	static int toArgb(int codeCouleur)
	{
		// The low byte (red) moves up to bits 16-23, green stays, the third byte (blue) moves
		// down, and alpha is forced to 0xFF; bits above 23 are dropped. Example: 0x0000FF gives
		// 0xFFFF0000, opaque red.
		return 0xFF000000 | ((codeCouleur & 0xFF) << 16) | (codeCouleur & 0xFF00) | ((codeCouleur >> 16) & 0xFF);
	}
}
