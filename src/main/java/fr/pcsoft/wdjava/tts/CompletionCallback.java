/*
 * Runnable that finishes the given task when run; UtteranceListener posts it to the main thread so
 * the task ends there.
 */
package fr.pcsoft.wdjava.tts;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;

class CompletionCallback implements Runnable
{
	final UtteranceListener owner;
	final AsyncTask2 task;

	CompletionCallback(UtteranceListener owner, AsyncTask2 t)
	{
		this.owner = owner;task = t;
	}

	@Override
	public void run()
	{
		task.finish();
	}
}
