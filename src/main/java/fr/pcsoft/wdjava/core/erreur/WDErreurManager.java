/*
 * Central error routing. Every fatal path throws WDException through raiseError, so the caller
 * never continues. Non-fatal paths log through DebugLog and store a WDErreurNonFatale in the
 * calling thread's WDAppelContexte, replacing any earlier one.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Erreurs du code. Une erreur fatale interrompt le code : raiseError (et ses autres noms) ne rend jamais la main, elle
 * lève WDException. Une erreur non fatale (reportError) est gardée dans le contexte d'appel et le code continue.
 */
public class WDErreurManager
{
	public static void raiseError(String message)
	{
		throw new WDException(message);
	}

	public static void raise(String message)
	{
		raiseError(message);
	}

	public static void signalError(String message)
	{
		raiseError(message);
	}

	public static void declencherErreur(String message)
	{
		raiseError(message);
	}

	public static void throwError(String message)
	{
		raiseError(message);
	}

	public static void showError(String message)
	{
		raiseError(message);
	}

	// Erreur fatale : le message, puis ses détails, une ligne chacun
	public static void raiseErrorWithDetails(String... messages)
	{
		// Joins all arguments with newlines, so ("A", "B") gives "A\nB" and no arguments give an
		// empty message.
		raiseError(String.join("\n", messages));
	}

	public static void raiseErrorWithDetails(String message, String[] details)
	{
		raiseError(joindre(message, details));
	}

	// Erreur fatale de code donné : les détails, une ligne chacun
	public static void raiseError(int code, String[] details)
	{
		// Unlike the message-only path, this keeps the given code; the cause is null.
		throw new WDException(String.join("\n", details), code, null);
	}

	public static void reportError(String message)
	{
		DebugLog.log(message);
		// The stored error has an empty code, and only the last reported error survives.
		WDAppelContexte.getContexte().setNonFatalError(new WDErreurNonFatale("", message));
	}

	public static void reportError(String message, String... details)
	{
		reportError(joindre(message, details));
	}

	public static void reportError(Exception e)
	{
		// The code text is the WDException code, "0" when none was set, or empty for any other
		// exception.
		reportError(e instanceof WDException ? String.valueOf(((WDException) e).getCode()) : "", e.getMessage(), e);
	}

	private static void reportError(String code, String message, Exception e)
	{
		DebugLog.logException(message, e);
		WDAppelContexte.getContexte().setNonFatalError(new WDErreurNonFatale(code, message));
	}

	// Exception inattendue : devient une erreur fatale du code
	public static void processError(Exception e)
	{
		if (e instanceof WDException) {
			// Rethrown as is, so its code and cause are kept rather than wrapped a second time.
			throw (WDException) e;
		}
		throw new WDException(e.getMessage(), 0, e);
	}

	private static String joindre(String message, String[] details)
	{
		// A null message starts empty, and each detail is preceded by a newline, so (null, {"x"})
		// gives "\nx".
		StringBuilder texte = new StringBuilder(message == null ? "" : message);
		for (String detail : details) {
			texte.append('\n').append(detail);
		}
		return texte.toString();
	}
}
