/*
 * Wraps Android Build, Environment and Log. Every version test goes through checkVersion, which
 * compares against Build.VERSION.SDK_INT. Device tests pass Build.MODEL to DeviceModel, and all
 * logging goes through log with a single tag. The other methods are aliases that delegate to
 * these.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;

import java.io.File;

/**
 * Plate-forme d'exécution : version d'Android, modèle de l'appareil, état du stockage externe, trace système.
 */
public class PlatformUtils
{
	/**
	 * Single tag under which every message appears in logcat.
	 */
	private static final String TAG = "WDJava";

	public static Platform getPlatform()
	{
		// Always ANDROID.
		return Platform.ANDROID;
	}

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	// Vrai si l'appareil a au moins ce niveau d'API
	public static boolean checkVersion(int nNiveauApi)
	{
		return getSdkVersion() >= nNiveauApi;
	}

	public static boolean isFrameworkVersionAtLeast(int nNiveauApi)
	{
		return checkVersion(nNiveauApi);
	}

	/**
	 * Compares against the API level returned by version.getNumero().
	 */
	public static boolean isAtLeast(AndroidVersion version)
	{
		return checkVersion(version.getNumero());
	}

	public static boolean isSdkAtLeast(AndroidVersion version)
	{
		return isAtLeast(version);
	}

	public static boolean checkAndroidVersion(AndroidVersion version)
	{
		return isAtLeast(version);
	}

	public static boolean isAndroidVersionAtLeast(AndroidVersion version)
	{
		return isAtLeast(version);
	}

	// Vrai si l'appareil a exactement cette version
	public static boolean isAndroidVersion(AndroidVersion version)
	{
		// Unlike isAtLeast, this test fails on a later Android.
		return getSdkVersion() == version.getNumero();
	}

	public static boolean isDevice(DeviceModel modele)
	{
		// The matching rule belongs to DeviceModel.
		return modele.matches(Build.MODEL);
	}

	public static boolean isDeviceModel(DeviceModel modele)
	{
		return isDevice(modele);
	}

	// État du stockage externe : 1 monté en lecture et écriture, 2 en lecture seule, 0 absent
	public static int getSupportStatus()
	{
		String etat = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(etat)) {
			return 1;
		}
		// Any other state, such as removed or unmounted, gives 0.
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(etat) ? 2 : 0;
	}

	public static File getDocumentsDirectory()
	{
		// The public Documents directory on shared storage, which may not exist yet.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
	}

	// Trace dans le journal système
	public static void log(String message)
	{
		// String.valueOf turns a null message into "null" rather than passing null to Log.
		Log.i(TAG, String.valueOf(message));
	}

	public static void logDebug(String message)
	{
		log(message);
	}

	public static void trace(String message)
	{
		log(message);
	}
}
