/*
 * Static facade over one shared TextToSpeech engine, created lazily by getEngine. getEngine first
 * runs TtsInstallTask to confirm voice data, then TtsInitTask to build the engine, then applies
 * the stored rate and language and registers the shutdown and utterance-completion listeners.
 * speak queues text and either blocks through a SpeakTask or returns at once; successful
 * utterances are recorded in pendingTasks by id. UtteranceListener drains that map and shuts the
 * engine down when it empties, so the next call repeats the data check and init. configure, stop,
 * speakFile and isSpeaking all work on this same static state.
 */
package fr.pcsoft.wdjava.tts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.dialogue.DialogManager;

import java.util.HashMap;
import java.util.Locale;

public class TtsManager
{
	/**
	 * Numeric codes handed to MediaException and, for FLAG_ONE, to executeAndWait.
	 */
	private final static int FLAG_ONE = 1;
	private final static int FLAG_TWO = 2;
	private final static int FLAG_THREE = 3;

	private final static String[] stringKeys = new String[]
	{
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
	};

	/**
	 * Null until getEngine succeeds; set back to null by TtsShutdownTask, by UtteranceListener
	 * when nothing is pending, or after a failed init.
	 */
	static TextToSpeech engine = null;
	/**
	 * Engine language captured right after creation, used by pickLocale as the last fallback.
	 */
	private static Locale cachedLanguage = null;

	/**
	 * Language chosen by configure; while null, getEngine asks pickLocale instead.
	 */
	private static Locale language = null;

	/**
	 * Kept so a recreated engine gets the same rate; configure clamps it to 0.1..2.0.
	 */
	private static float speechRate = 1.0f;

	/**
	 * Pre-incremented per speak, so ids start at 1, and it is not reset when the engine is
	 * recreated.
	 */
	private static int utteranceCounter = 0;

	/**
	 * Maps utterance id strings to the waiting SpeakTask, or to null for a non-waiting speak; any
	 * entry keeps the engine alive until its utterance completes.
	 */
	static HashMap<String, AsyncTask2> pendingTasks = new HashMap<String, AsyncTask2>();

	private static final TextToSpeech getEngine() throws MediaException
	{
		if (engine == null)
		{
			ensureDataInstalled();
			AsyncTask2 tache = new TtsInitTask();
			try
			{
				tache.executeAndWait(0, "", 0);
				// engine is assigned inside TtsInitTask.onExecute, so setup runs only if that
				// assignment happened.
				if (engine!=null)
				{
					cachedLanguage = engine.getLanguage();
					engine.setSpeechRate(speechRate);
					engine.setLanguage(language!=null?language:pickLocale(engine));
					AppContext.getInstance().addListener(new TtsShutdownTask());
					engine.setOnUtteranceCompletedListener(new UtteranceListener());
				}
			}
			catch (Exception e)
			{
				// Any failure, including an init error set by TtsInitListener, discards the partly
				// built engine so the next call starts over.
				if (engine != null)
				{
					engine.shutdown();
					engine = null;
				}
				throw new MediaException(Messages.getMessage(stringKeys[7]), e.getMessage());
			}
		}
		return engine;
	}

	private static final void ensureDataInstalled() throws MediaException
	{
		Activity activity = ActivityContext.getCurrentActivity();

		AsyncTask2 tache = new TtsInstallTask(activity);
		try
		{
			tache.executeAndWait(0, "", 0);
		}
		catch (Exception e)
		{
			if (e instanceof MediaException)
				throw (MediaException) e;
			WDErreurManager.processError(e);
		}
		// A FALSE result offers to install data; choosing button 1 launches the install activity.
		// A MediaException is thrown in both cases, so speech stays unavailable until a later call
		// passes the check.
		if (!(Boolean) tache.getResult())
		{
			if (DialogManager.getInstance().showDialog(Messages.stripKeyPrefix(stringKeys[6]), null, new String[]
			{
				Messages.stripKeyPrefix(stringKeys[2]), Messages.stripKeyPrefix(stringKeys[5])
			}, new int[]
			{
				1, 0
			}, 0, 1, 1, "", 0, 0) == 1)
			{
				Intent installIntent = new Intent(stringKeys[4]);
				try
				{
					activity.startActivity(installIntent);
				}
				catch (ActivityNotFoundException e)
				{
					DebugLog.logError(stringKeys[1], e);
				}
			}
			throw new MediaException(Messages.getMessage(stringKeys[3]), FLAG_THREE);
		}
	}

	private static final Locale pickLocale(TextToSpeech engine) throws MediaException
	{
		Locale languageToUse = LocaleUtils.toLocale(LocaleUtils.toLanguageCode(AppContext.getInstance().getCurrentLanguage()), 0);
		// A negative isLanguageAvailable code means unusable. Fallback order: app language, device
		// default, UK English, then the engine's original language. Example: app in German and
		// device in French, with neither installed, gives Locale.UK.
		if (engine.isLanguageAvailable(languageToUse)<0)
		{
			languageToUse = Locale.getDefault();
			if (engine.isLanguageAvailable(languageToUse)<0)
			{
				languageToUse = Locale.UK;
				if (engine.isLanguageAvailable(languageToUse)<0)
				{
					languageToUse = cachedLanguage;
					if (languageToUse==null)
						throw new MediaException(Messages.getMessage(stringKeys[11]), FLAG_TWO);
				}
			}
		}
		return languageToUse;
	}

	public final static int speak(String text, boolean waitDone) throws MediaException
	{
		TextToSpeech tts = getEngine();
		int result;
		// The id is also passed as the utterance-id parameter so UtteranceListener can match the
		// completion to its pendingTasks entry.
		int utteranceId = ++utteranceCounter;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(stringKeys[8], String.valueOf(TextToSpeech.Engine.DEFAULT_STREAM));
		params.put(stringKeys[9], String.valueOf(utteranceId));

		// With waitDone the caller blocks until UtteranceListener finishes the SpeakTask;
		// otherwise a null entry still marks the utterance pending so the engine is not shut down
		// while it is queued.
		if (waitDone)
		{
			AsyncTask2 tache = new SpeakTask(tts, text, params, utteranceId);
			try
			{
				tache.executeAndWait(FLAG_ONE, "", 0);
			}
			catch (Exception e)
			{
				WDErreurManager.reportError(e);
			}
			result = (Integer) tache.getResult();
		}
		else
		{
			result = tts.speak(text, TextToSpeech.QUEUE_ADD, params);
			if (result == TextToSpeech.SUCCESS)
				pendingTasks.put(String.valueOf(utteranceId), null);
		}

		if (result == TextToSpeech.SUCCESS)
			return utteranceId;
		throw new MediaException(Messages.getMessage(stringKeys[10]));
	}

	public final static void configure(int locale, int voicePrecision) throws MediaException
	{
		// Zero selects the application's current language code.
		if (locale == 0)
			locale = LocaleUtils.toLanguageCode(AppContext.getInstance().getCurrentLanguage());

		int result = TextToSpeech.SUCCESS;

		TextToSpeech tts = getEngine();

		// voicePrecision is scaled by 0.2 and clamped: 5 gives 1.0, 10 gives 2.0, 0 gives 0.1, 20
		// gives 2.0.
		speechRate = Math.max(0.1f, Math.min(2.0f, (voicePrecision * 2f / 10f)));
		tts.setSpeechRate(speechRate);

		Locale lcid = LocaleUtils.toLocale(locale, 0);

		// The language is set only when it changes. An unavailable locale is replaced through
		// pickLocale, but result stays negative, so the fallback is applied and the exception
		// below still names the requested language.
		if (language==null || !lcid.equals(language))
		{
			language = lcid;
			result = tts.isLanguageAvailable(language);
			if (result < 0)
				language = pickLocale(tts);
			tts.setLanguage(language);
		}

		if (result<0)
			throw new MediaException(Messages.getMessage(stringKeys[0], LocaleUtils.getLanguageName(locale, 0)), FLAG_ONE);
	}

	public final static void stop()
	{
		// Never creates an engine; with none there is nothing to stop.
		if (engine!=null)
			engine.stop();
	}

	public final static int speakFile(String stringFile, boolean waitDone) throws MediaException
	{
		try
		{
			ValueHolder<FileEncoding> q = new ValueHolder<FileEncoding>();
			// Uses the encoding readContent reports, else the default charset, and passes it with
			// the content to Base64Codec.decode to get the text.
			String text = Base64Codec.decode(FileUtils.readContent(stringFile, q), q.get()!=null?q.get().getCharsetName():LocaleUtils.getDefaultCharset(0));
			return speak(text, waitDone);
		}
		catch (Exception e)
		{
			// MediaExceptions pass through unchanged; any other failure is wrapped using its
			// message.
			if (e instanceof MediaException)
				throw (MediaException) e;
			throw new MediaException(e.getMessage());
		}
	}

	public final static boolean isSpeaking()
	{
		// False when no engine exists, without creating one.
		return engine!=null?engine.isSpeaking():false;
	}

	private static char[] toKeyChars(String sString)
	{
		char[] aCar = sString.toCharArray();
		if (aCar.length<2)
			aCar[0]^=63;
		return aCar;
	}
	// XOR-decodes an obfuscated string with a 5-character key
	private static String decode(char[] key)
	{
		final int length = key.length;
		for (int i=0;length>i;i++)
		{
			switch (i%5)
			{
				case 0:
				{
					key[i]^=126;
					break;
				}
				case 1:
				{
					key[i]^=4;
					break;
				}
				case 2:
				{
					key[i]^=47;
					break;
				}
				case 3:
				{
					key[i]^=73;
					break;
				}
				default:
				{
					key[i]^=63;
					break;
				}
			}
		}
		return new String(key).intern();
	}
}
