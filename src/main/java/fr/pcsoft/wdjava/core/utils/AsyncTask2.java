/*
 * Runs a task body on the main thread and blocks the caller until the task ends. The body, started
 * by onStart, can end the task later with finish or cancelTask. A caller on another thread posts
 * the body and waits on a one-shot latch. A caller on the main thread runs the body directly, then
 * runs nested Looper.loop calls. The loop is broken by a FinAttente exception, which finish posts
 * only when such a loop is running. The finished and boucleEnCours flags are shared under the
 * object's lock, and a nested wait hands on an end signal that was meant for an outer wait. An
 * error stored with setError, or a RuntimeException thrown by onStart, is rethrown by execute once
 * the wait ends.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Looper;

import fr.pcsoft.wdjava.thread.MainThread;

import java.util.concurrent.CountDownLatch;

/**
 * Tâche dont l'appelant attend la fin : le corps est lancé sur le thread principal, puis l'appel attend que la tâche
 * soit finie (finish(), souvent depuis un rappel ou un récepteur) ou annulée (cancelTask()). Sur le thread principal,
 * l'attente traite les messages du thread (attente modale). Une erreur posée par setError est relancée à l'appelant.
 * Le corps est le premier crochet redéfini parmi onStart, onExecute, send, run, perform (chacun appelle le suivant) ;
 * onComplete est appelé à la fin.
 */
public abstract class AsyncTask2<T>
{
	// Fin de l'attente modale sur le thread principal
	private static final class FinAttente extends RuntimeException
	{
	}

	/**
	 * Counts down once in finish. Neither it nor finished is ever reset, so a second execute on
	 * the same instance returns without waiting.
	 */
	private final CountDownLatch fin = new CountDownLatch(1);
	private boolean finished = false;
	/**
	 * True only while this task's main-thread wait is inside Looper.loop. finish reads it to know
	 * whether the loop must be woken.
	 */
	private boolean boucleEnCours = false;
	private volatile T result = null;
	private volatile Exception error = null;

	public void execute(int nMode, String sMessage, int nDelai) throws Exception
	{
		if (MainThread.isMainThread()) {
			lancer();
			attendreSurThreadPrincipal();
		}
		else {
			MainThread.post(new Runnable()
			{
				@Override
				public void run()
				{
					lancer();
				}
			});
			// Blocks a background caller until finish counts the latch down. If the task is never
			// finished or cancelled, the caller waits forever.
			fin.await();
		}
		if (error != null) {
			throw error;
		}
	}

	public void executeAndWait(int nMode, String sMessage, int nDelai) throws Exception
	{
		execute(nMode, sMessage, nDelai);
	}

	public void run(int nMode, String sMessage, int nDelai) throws Exception
	{
		execute(nMode, sMessage, nDelai);
	}

	private void lancer()
	{
		try {
			onStart();
		}
		catch (RuntimeException e) {
			setError(e);
			finish();
		}
	}

	private void attendreSurThreadPrincipal()
	{
		// Set when this loop caught an end signal while its own task was still running. That
		// signal belongs to an enclosing wait, so it must be posted again when this wait ends.
		boolean bSignalAutre = false;
		while (true) {
			synchronized (this) {
				if (finished) {
					boucleEnCours = false;
					if (bSignalAutre) {
						// rend à l'attente englobante le signal de fin reçu pendant cette attente
						signalerFinAttente();
					}
					return;
				}
				// Set under the lock before entering the loop. A finish that runs on another
				// thread in between therefore sees true and posts the wake-up, and the posted
				// message is handled once the loop runs.
				boucleEnCours = true;
			}
			try {
				// Processes main-thread messages until one of them throws FinAttente. The outer
				// while then checks finished again.
				Looper.loop();
			}
			catch (FinAttente e) {
				// la tâche est finie, sinon le signal vise une attente englobante
				if (!isFinished()) {
					bSignalAutre = true;
				}
			}
		}
	}

	protected void onStart()
	{
		onExecute();
	}

	protected void onExecute()
	{
		send();
	}

	protected void send()
	{
		run();
	}

	protected void run()
	{
		perform();
	}

	protected void perform()
	{
	}

	protected void onComplete()
	{
	}

	// Fin de la tâche : libère l'appelant qui l'attend
	public void finish()
	{
		boolean bReveiller;
		synchronized (this) {
			// Makes finish idempotent: onComplete, the latch count-down and the wake-up happen
			// only on the first call, whether it comes from finish or cancelTask.
			if (finished) {
				return;
			}
			finished = true;
			bReveiller = boucleEnCours;
		}
		onComplete();
		fin.countDown();
		if (bReveiller) {
			// Posted only when a main-thread wait is in its loop. A background caller is released
			// by the latch alone.
			signalerFinAttente();
		}
	}

	// Termine l'attente modale en cours sur le thread principal
	private static void signalerFinAttente()
	{
		MainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Thrown while the main thread handles this message, so it leaves the innermost
				// running Looper.loop and is caught by the waiting method.
				throw new FinAttente();
			}
		});
	}

	public void cancelTask()
	{
		finish();
	}

	public synchronized boolean isFinished()
	{
		return finished;
	}

	public T getResult()
	{
		return result;
	}

	protected void setResult(T result)
	{
		this.result = result;
	}

	protected void setError(Exception error)
	{
		this.error = error;
	}

	protected void setException(Exception error)
	{
		setError(error);
	}
}
