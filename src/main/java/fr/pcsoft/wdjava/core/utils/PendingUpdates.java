/*
 * Lets a background thread block until the main thread has run a Runnable posted at call time. It
 * keeps no state, and the private constructor prevents instances.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.CountDownLatch;

import fr.pcsoft.wdjava.thread.MainThread;

/**
 * Mises à jour de l'affichage postées sur le thread principal et pas encore faites.
 */
public final class PendingUpdates
{
	/**
	 * Attend que le thread principal ait fait les mises à jour postées jusqu'ici. Sur le thread principal, celles-ci
	 * ne peuvent passer qu'après le traitement en cours : rien n'est attendu.
	 */
	public static void flush()
	{
		// Waiting here would block forever, because the posted Runnable could only run after this
		// call returns.
		if (MainThread.isMainThread()) {
			return;
		}
		// The posted Runnable releases this latch, which ends the await below.
		final CountDownLatch fait = new CountDownLatch(1);
		MainThread.post(new Runnable() {
			@Override
			public void run()
			{
				fait.countDown();
			}
		});
		try {
			fait.await();
		}
		catch (InterruptedException e) {
			// An interrupt ends the wait early and restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	private PendingUpdates()
	{
	}
}
