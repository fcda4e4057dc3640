/*
 * Application listener registered by getEngine; releaseTts shuts down and clears the shared engine
 * so a later speak builds a new one.
 */
package fr.pcsoft.wdjava.tts;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class TtsShutdownTask extends ApplicationListener
{
	@Override
	public void releaseTts()
	{
		if (TtsManager.engine != null)
		{
			TtsManager.engine.shutdown();
			TtsManager.engine = null;
		}
	}
}
