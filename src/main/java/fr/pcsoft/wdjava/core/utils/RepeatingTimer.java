/*
 * Runs onTick repeatedly through the main thread Handler. start posts this Runnable. Each run
 * reposts it with the current delai while running is true. stop clears running and removes pending
 * posts.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.MainThread;

/**
 * Minuterie répétée sur le thread principal : onTick() est appelé toutes les getDelai() millisecondes jusqu'à stop().
 */
public abstract class RepeatingTimer implements Runnable
{
	private int delai;
	/**
	 * Read by run to decide whether to tick and whether to post again.
	 */
	private boolean running = false;

	public RepeatingTimer(int nDelai)
	{
		delai = nDelai;
	}

	public abstract void onTick();

	public int getDelai()
	{
		return delai;
	}

	// Nouveau délai, pris en compte au prochain tic
	public void setDelai(int nDelai)
	{
		delai = nDelai;
	}

	// Premier tic après nDelaiInitial millisecondes
	public void start(int nDelaiInitial)
	{
		// Any pending post is removed first, so a restart never leaves two chains of posts
		// running.
		stop();
		running = true;
		MainThread.getHandler().postDelayed(this, nDelaiInitial);
	}

	public void stop()
	{
		running = false;
		MainThread.getHandler().removeCallbacks(this);
	}

	public void release()
	{
		stop();
	}

	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void run()
	{
		// A run already dequeued when stop was called does nothing.
		if (running) {
			onTick();
			// Checked again because onTick may call stop.
			if (running) {
				MainThread.getHandler().postDelayed(this, delai);
			}
		}
	}
}
