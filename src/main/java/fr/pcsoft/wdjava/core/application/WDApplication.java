/*
 * Android application entry point. At creation it reads the project class name from manifest
 * meta-data, builds that class by reflection through its no-argument constructor, and passes it to
 * AppContext.create.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Application Android du projet : crée l'AppContext avec le projet que le manifeste nomme dans la méta-donnée
 * "fr.pcsoft.wdjava.projet".
 */
public class WDApplication extends Application
{
	public static final String META_PROJET = "fr.pcsoft.wdjava.projet";

	@Override
	public void onCreate()
	{
		super.onCreate();
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String classeProjet = info.metaData.getString(META_PROJET);
			AppContext.create(this, (WDProjet) Class.forName(classeProjet).getDeclaredConstructor().newInstance());
		}
		catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
			// Any lookup or reflection failure stops startup with an unchecked exception that
			// wraps the cause.
			throw new IllegalStateException(e);
		}
	}
}
