/*
 * Runs execute once on a new thread of clamped priority, optionally after a sleep. The thread
 * always calls onStop at its end, and onStop runs on that thread. schedule and cancel are
 * synchronized on the task and share the thread reference and the cancelled flag. A finished task
 * can be scheduled again, which resets the flag.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Tâche de fond : execute() tourne sur un thread de la priorité donnée, tout de suite (start) ou après un délai
 * (schedule) ; onStop() est appelé à sa fin, qu'elle soit arrivée au bout ou annulée.
 */
public abstract class DelayedTask
{
	private final int priorite;
	private Thread thread = null;
	private volatile boolean cancelled = false;

	public DelayedTask(int nPriorite)
	{
		// Clamps the requested priority to Thread's range: 20 gives MAX_PRIORITY (10), 0 gives
		// MIN_PRIORITY (1).
		priorite = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, nPriorite));
	}

	public abstract void execute();

	protected void onStop()
	{
	}

	public void start()
	{
		schedule(0);
	}

	// Lance la tâche dans nDelai millisecondes (sans effet si elle tourne déjà)
	public synchronized void schedule(final int nDelai)
	{
		if (isRunning()) {
			return;
		}
		cancelled = false;
		thread = new Thread()
		{
			@Override
			public void run()
			{
				try {
					if (nDelai > 0) {
						Thread.sleep(nDelai);
					}
					// A cancel that arrives after the sleep but before this check skips execute. A
					// cancel during execute only sets the flag and interrupts the thread.
					if (!cancelled) {
						execute();
					}
				}
				catch (InterruptedException e) {
					// annulée pendant le délai
				}
				finally {
					// Runs whether execute finished, threw, or was skipped or interrupted by
					// cancel.
					onStop();
				}
			}
		};
		thread.setPriority(priorite);
		thread.start();
	}

	public synchronized boolean isRunning()
	{
		return thread != null && thread.isAlive();
	}

	public synchronized void cancel()
	{
		cancelled = true;
		if (thread != null) {
			thread.interrupt();
		}
	}
}
