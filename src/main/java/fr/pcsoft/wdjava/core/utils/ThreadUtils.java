/*
 * Makes sure the calling thread has an Android Looper.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Looper;

/**
 * Threads.
 */
public class ThreadUtils
{
	// Donne une file de messages au thread courant s'il n'en a pas (pour y recevoir des rappels)
	public static void prepareLooper()
	{
		// Looper.prepare throws if called twice on one thread, so this check makes repeated calls
		// harmless.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}
}
