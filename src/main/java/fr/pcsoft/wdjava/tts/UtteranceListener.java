/*
 * Engine completion callback: it finishes the matching waiting speak task on the main thread,
 * drops the id from pendingTasks, and shuts the engine down once nothing is pending.
 */
package fr.pcsoft.wdjava.tts;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.thread.MainThread;

final class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener
{
	@Override
	public void onUtteranceCompleted(String sTknId)
	{
		if (TtsManager.pendingTasks!=null)
		{
			AsyncTask2 tache = TtsManager.pendingTasks.get(sTknId);
			if (tache!=null)
				MainThread.runOnMainThread(new CompletionCallback(this, tache));
			// Removed even for null entries, so every completed id leaves the map.
			TtsManager.pendingTasks.remove(sTknId);
			if (TtsManager.pendingTasks.isEmpty())
			{
				if (TtsManager.engine!=null)
				{
					TtsManager.engine.shutdown();
					TtsManager.engine=null;
				}
			}
		}
	}
}
