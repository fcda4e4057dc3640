/*
 * Defines the callbacks that a window's activity forwards to its listeners, each one receiving the
 * activity concerned. WDActivity calls several of them from its own lifecycle, in the order of the
 * window's listeners. When onBackPressed returns true, the later listeners are not asked and the
 * default back handling does not run. onSelectOption has an empty default body.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Écouteur des étapes de vie de l'activité d'une fenêtre.
 */
public interface ActivityListener
{
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onFinish(Activity activity);

	void onLowMemory(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	// Vrai si l'écouteur a traité le retour arrière
	boolean onBackPressed();

	// Choix d'une option du menu de la barre d'action
	default void onSelectOption(Activity activity, android.view.MenuItem item)
	{
	}
}
