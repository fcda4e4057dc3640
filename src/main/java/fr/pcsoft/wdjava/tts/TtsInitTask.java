package fr.pcsoft.wdjava.tts;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

final class TtsInitTask extends AsyncTask2
{
	// lets the init listener report a failure to this task
	void deliverError(Exception e)
	{
		setError(e);
	}

	@Override
	protected void onExecute()
	{
		TtsManager.engine = new TextToSpeech(ActivityContext.getCurrentActivity(), new TtsInitListener(this));
	}
}
