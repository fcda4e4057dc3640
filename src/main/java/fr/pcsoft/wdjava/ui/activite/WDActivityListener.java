/*
 * Gives every ActivityListener callback an empty body, so a subclass overrides only the steps it
 * reacts to and inherits a no-op for the rest. onSelectOption keeps the interface's default.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Écouteur d'activité qui ne traite rien : les sous-classes redéfinissent les étapes qui les intéressent.
 */
public abstract class WDActivityListener implements ActivityListener
{
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onStart(Activity activity)
	{
	}

	@Override
	public void onResume(Activity activity)
	{
	}

	@Override
	public void onPause(Activity activity)
	{
	}

	@Override
	public void onStop(Activity activity)
	{
	}

	@Override
	public void onDestroy(Activity activity)
	{
	}

	@Override
	public void onFinish(Activity activity)
	{
	}

	@Override
	public void onLowMemory(Activity activity)
	{
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig)
	{
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public boolean onBackPressed()
	{
		// false lets WDActivity ask the next listener and then run the default back handling; a
		// subclass returns true only when it handles the press itself.
		return false;
	}
}
