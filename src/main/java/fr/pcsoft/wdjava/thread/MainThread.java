/*
 * Provides one Handler on the main looper, created on first use and shared by every caller, plus
 * helpers that run a Runnable on the main thread. post always queues the Runnable, while
 * runOnMainThread and execute run it at once when the caller is already on the main thread.
 */
package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread principal (interface) de l'application.
 */
public class MainThread
{
	private static Handler handler = null;

	public static synchronized Handler getHandler()
	{
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	// Exécution plus tard sur le thread principal
	public static void post(Runnable r)
	{
		getHandler().post(r);
	}

	// Exécution sur le thread principal : tout de suite si l'on y est, sinon plus tard
	public static void runOnMainThread(Runnable r)
	{
		if (isMainThread()) {
			r.run();
		}
		else {
			post(r);
		}
	}

	public static void execute(Runnable r)
	{
		runOnMainThread(r);
	}
}
