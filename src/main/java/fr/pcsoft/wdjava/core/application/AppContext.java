/*
 * Holds the single application context, built by create from an Android Context and the project.
 * It is the shared access point for Android services, directories, the current language and the
 * listeners run at shutdown. The constructor also stores the first launch time and increments a
 * launch counter in private SharedPreferences, so each construction counts as one launch.
 * getInstance returns null until create has run, and each call to create replaces the previous
 * instance.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebSettings;

import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.WDActivity;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Contexte de l'application (singleton) : le projet et le contexte Android. Créé au lancement par WDApplication.
 * Tient les écouteurs de fin d'application, la langue courante, les répertoires et le compte des lancements.
 */
public class AppContext
{
	private static final String PREFERENCES = "fr.pcsoft.wdjava.application";
	private static final String PREF_PREMIER_LANCEMENT = "premierLancement";
	private static final String PREF_NB_LANCEMENTS = "nbLancements";

	/**
	 * Static and replaced on every create call; getInstance reads it from anywhere.
	 */
	private static AppContext instance = null;

	private final Context context;
	private final WDProjet projet;
	/**
	 * Guarded by synchronizing on the list itself in addListener and shutdown.
	 */
	private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
	private int localeId;
	/**
	 * Starts true and is only stored and returned here.
	 */
	private boolean veilleActive = true;
	private boolean finishing = false;
	private final long premierLancement;
	private final int nbLancements;

	private AppContext(Context context, WDProjet projet)
	{
		this.context = context;
		this.projet = projet;
		// The language starts from the device's default locale at construction and changes only
		// through setLocaleId.
		localeId = LocaleUtils.toLocaleId(Locale.getDefault());
		// Date du premier lancement et nombre de lancements, conservés d'un lancement à l'autre
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		long premier = prefs.getLong(PREF_PREMIER_LANCEMENT, 0L);
		// Zero means no first launch has been recorded yet, so the current time becomes the first
		// launch and is kept from then on.
		if (premier == 0L) {
			premier = System.currentTimeMillis();
		}
		premierLancement = premier;
		// For example, a stored count of 4 makes this launch number 5, which is written back.
		// apply saves the preferences asynchronously.
		nbLancements = prefs.getInt(PREF_NB_LANCEMENTS, 0) + 1;
		prefs.edit().putLong(PREF_PREMIER_LANCEMENT, premierLancement).putInt(PREF_NB_LANCEMENTS, nbLancements).apply();
	}

	static AppContext create(Context context, WDProjet projet)
	{
		// The application-wide context is kept rather than the one passed in, which may be an
		// activity.
		instance = new AppContext(context.getApplicationContext(), projet);
		return instance;
	}

	public static AppContext getInstance()
	{
		return instance;
	}

	public Context getContext()
	{
		return context;
	}

	public WDProjet getProject()
	{
		return projet;
	}

	public Resources getResources()
	{
		return context.getResources();
	}

	public String getPackageName()
	{
		return context.getPackageName();
	}

	public ContentResolver getContentResolver()
	{
		return context.getContentResolver();
	}

	public PackageManager getPackageManager()
	{
		return context.getPackageManager();
	}

	public Object getSystemService(String name)
	{
		return context.getSystemService(name);
	}

	public SharedPreferences getSharedPreferences(String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// Enregistre un récepteur de diffusion ; bExporte : il reçoit aussi les diffusions des autres applications
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean bExporte)
	{
		// From API 33, a receiver registered at run time needs an explicit exported flag; older
		// levels use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, bExporte ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void addListener(ApplicationListener listener)
	{
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void addShutdownListener(ShutdownListener listener)
	{
		addListener(listener);
	}

	/**
	 * Fin de l'application : appelle une fois chaque écouteur enregistré, dans l'ordre d'enregistrement.
	 */
	public void shutdown()
	{
		// Set before the listeners run, so they, and any code they call, already see isFinishing
		// as true.
		finishing = true;
		ApplicationListener[] aListeners;
		synchronized (listeners) {
			// The list is copied and emptied under the lock, then the listeners run outside it. A
			// listener added during shutdown is not called in this pass, a second shutdown calls
			// no one twice, and a listener can register another without blocking.
			aListeners = listeners.toArray(new ApplicationListener[0]);
			listeners.clear();
		}
		for (ApplicationListener listener : aListeners) {
			listener.onShutdown();
		}
	}

	public boolean isFinishing()
	{
		return finishing;
	}

	/**
	 * Vérifie que les permissions sont accordées ; sinon les demande à l'utilisateur depuis l'activité courante
	 * et lève PermissionException, l'appel pourra être refait une fois la permission accordée.
	 */
	public void checkPermissions(String[] permissions) throws PermissionException
	{
		List<String> refusees = new ArrayList<String>();
		for (String permission : permissions) {
			// Each permission is checked against this process's pid and uid.
			if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				refusees.add(permission);
			}
		}
		if (!refusees.isEmpty()) {
			Activity activity = ActivityContext.getCurrentActivity();
			// The request needs a current activity and API 23 or higher; it uses request code 0.
			if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				activity.requestPermissions(refusees.toArray(new String[0]), 0);
			}
			// The exception is thrown whenever any permission is missing, even when no request
			// could be shown. An empty array never throws.
			throw new PermissionException("Permission refusée : " + String.join(", ", refusees));
		}
	}

	// Langue courante (identifiant de langue du projet, voir LocaleUtils)
	public int getCurrentLanguage()
	{
		return localeId;
	}

	public void setLocaleId(int localeId)
	{
		this.localeId = localeId;
	}

	// Fichier WDM global des messages : extrait des ressources brutes au premier chargement (Messages.loadWdmFile)
	public String getWdmPath()
	{
		return new File(context.getFilesDir(), "wdjava.wdm").getPath();
	}

	// Répertoire racine des données de l'application
	public File getRootDirectory()
	{
		// The parent of the files directory.
		return context.getFilesDir().getParentFile();
	}

	// Répertoire par défaut (répertoire courant) des fichiers de l'application
	public File getDefaultDirectory()
	{
		return context.getFilesDir();
	}

	public String getBaseDirectory()
	{
		return getDefaultDirectory().getPath();
	}

	public File getExternalDirectory()
	{
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used instead.
		return dir != null ? dir : getDefaultDirectory();
	}

	public File getTempDirectory()
	{
		return context.getCacheDir();
	}

	public File getDatabaseDir()
	{
		// Takes the path Android gives to the database named after the project and keeps only its
		// directory.
		return context.getDatabasePath(getDefaultDatabaseName()).getParentFile();
	}

	public String getDefaultDatabaseName()
	{
		return projet.getNomProjet();
	}

	public String getUserAgent()
	{
		return WebSettings.getDefaultUserAgent(context);
	}

	// Nom de l'application tel que le système l'affiche
	public String getApplicationName()
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public String getApplicationTitle()
	{
		// getApplicationTitle and getTitle both return the same label as getApplicationName.
		return getApplicationName();
	}

	public String getTitle()
	{
		return getApplicationName();
	}

	// Fenêtres ouvertes : celles des activités ouvertes
	public Iterator<WindowTemplate> getWindows()
	{
		// A new list is built on each call. It holds the windows of WDActivity instances that
		// currently have one; other activities are skipped.
		List<WindowTemplate> fenetres = new ArrayList<WindowTemplate>();
		for (Activity activity : ActivityContext.getActivities()) {
			if (activity instanceof WDActivity && ((WDActivity) activity).getFenetre() != null) {
				fenetres.add(((WDActivity) activity).getFenetre());
			}
		}
		return fenetres.iterator();
	}

	public boolean isVeilleActive()
	{
		return veilleActive;
	}

	public void setVeilleActive(boolean veilleActive)
	{
		this.veilleActive = veilleActive;
	}

	public int getLaunchCount()
	{
		// The count includes the current launch, so it is at least 1.
		return nbLancements;
	}

	// Date (ms) du premier lancement de l'application
	public long bindingAttr()
	{
		return premierLancement;
	}
}
