/*
 * Reads settings from the manifest meta-data Bundle, loaded once on the first lookup and cached in
 * a static field. The typed getters look up the group name, a dot, then the key, and return their
 * default when the key is absent.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Valeurs de configuration de l'application, rangées par groupe : méta-données du manifeste nommées "GROUPE.clé".
 */
public class AppResources
{
	private static Bundle metaData = null;

	private static Object get(ResourceKey group, String key)
	{
		if (metaData == null) {
			try {
				Context context = AppContext.getInstance().getContext();
				metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			}
			catch (PackageManager.NameNotFoundException e) {
				metaData = null;
			}
			// A failed lookup or a package with no meta-data leaves an empty Bundle, so later
			// calls return defaults without querying again.
			if (metaData == null) {
				metaData = new Bundle();
			}
		}
		return metaData.get(group.name() + "." + key);
	}

	public static String getString(ResourceKey group, String key, String defaultValue)
	{
		Object value = get(group, key);
		return value == null ? defaultValue : value.toString();
	}

	public static boolean getBoolean(ResourceKey group, String key, boolean defaultValue)
	{
		Object value = get(group, key);
		// The value is read as text, so only "true" in any case gives true; "yes" gives false, not
		// the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}
}
