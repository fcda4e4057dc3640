/*
 * Tracks the current activity and the list of open activities as static shared state.
 * setCurrentActivity makes an activity current and adds it to the list once. removeActivity takes
 * it out of the list and clears the current activity if it was that one. Readers get the current
 * activity, a context that falls back to the application, or a copy of the list.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Context;

import fr.pcsoft.wdjava.core.application.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activité courante de l'application, tenue par WDActivity (au premier plan depuis sa création ou sa reprise), et
 * les activités ouvertes (jusqu'à leur destruction).
 */
public class ActivityContext
{
	/**
	 * Held through a WeakReference, so it does not keep the activity alive on its own; get returns
	 * null once the reference is cleared.
	 */
	private static WeakReference<Activity> activiteCourante = new WeakReference<Activity>(null);
	private static final List<Activity> activites = new ArrayList<Activity>();

	public static Activity getCurrentActivity()
	{
		return activiteCourante.get();
	}

	// Contexte de l'activité courante, celui de l'application sans activité
	public static Context getCurrentContext()
	{
		Activity activity = getCurrentActivity();
		// Without a current activity, the application context is returned, so callers always get a
		// context.
		return activity != null ? activity : AppContext.getInstance().getContext();
	}

	// Activités ouvertes, de la plus ancienne à la plus récente
	public static synchronized List<Activity> getActivities()
	{
		// A copy taken under the lock, so callers can iterate it while activities open or close.
		return new ArrayList<Activity>(activites);
	}

	static synchronized void setCurrentActivity(Activity activity)
	{
		activiteCourante = new WeakReference<Activity>(activity);
		// The contains check keeps each activity listed once, even though it is made current again
		// on every resume.
		if (!activites.contains(activity)) {
			activites.add(activity);
		}
	}

	// L'activité se termine : elle n'est plus l'activité courante
	static synchronized void removeActivity(Activity activity)
	{
		activites.remove(activity);
		if (activiteCourante.get() == activity) {
			activiteCourante = new WeakReference<Activity>(null);
		}
	}
}
