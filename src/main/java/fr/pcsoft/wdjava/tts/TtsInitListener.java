/*
 * Init callback for the engine built by TtsInitTask: a non-success status is recorded as an error,
 * and the task is finished either way so its waiter resumes.
 */
package fr.pcsoft.wdjava.tts;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener
{
	final TtsInitTask owner;

	TtsInitListener(TtsInitTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onInit(int success)
	{
		if (TextToSpeech.SUCCESS!=success)
		{
			owner.deliverError(new RuntimeException());
		}
		owner.finish();
	}
}
