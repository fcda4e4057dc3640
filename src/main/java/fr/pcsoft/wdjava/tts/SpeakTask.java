/*
 * Async task that queues one utterance and, on success, registers itself in
 * TtsManager.pendingTasks under its utterance id so UtteranceListener can finish it later; on
 * failure it finishes at once.
 */
package fr.pcsoft.wdjava.tts;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;

import java.util.HashMap;

final class SpeakTask extends AsyncTask2
{
	final TextToSpeech tts;
	final String text;
	final HashMap params;
	final int utteranceId;

	@Override
	protected void onExecute()
	{
		int result = tts.speak(text, TextToSpeech.QUEUE_ADD, params);
		if (result!= TextToSpeech.SUCCESS)
			finish();
		else
			TtsManager.pendingTasks.put(String.valueOf(utteranceId), this);
		// Set in both branches so the waiting caller can read the speak status.
		setResult(Integer.valueOf(result));
	}

	SpeakTask(TextToSpeech tts, String text, HashMap params, int utteranceId)
	{
		this.tts = tts;
		this.text = text;
		this.params = params;
		this.utteranceId = utteranceId;
	}
}
