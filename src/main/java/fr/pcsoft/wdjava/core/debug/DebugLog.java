/*
 * Thin layer over android.util.Log with a single tag: each name maps to a debug, warning or error
 * entry. Every check and assert variant ends in assertTrue, which logs through fail when its
 * condition is false. Nothing here throws for a failed check, and String.valueOf turns a null
 * message into "null".
 */
package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Trace de mise au point : messages, exceptions et vérifications. Une vérification qui échoue écrit son message dans
 * le journal en erreur, avec la pile d'appel, et le code continue.
 * check(boolean) reçoit la condition d'erreur ; checkCondition et assertTrue la condition attendue.
 */
public class DebugLog
{
	private static final String TAG = "WDJava";

	public static void log(String message)
	{
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(String message, Throwable t)
	{
		Log.d(TAG, String.valueOf(message), t);
	}

	public static void warn(String message)
	{
		Log.w(TAG, String.valueOf(message));
	}

	public static void warning(String message)
	{
		warn(message);
	}

	public static void error(String message)
	{
		Log.e(TAG, String.valueOf(message));
	}

	public static void reportError(String message)
	{
		error(message);
	}

	public static void logError(String message, Throwable t)
	{
		Log.e(TAG, String.valueOf(message), t);
	}

	public static void logException(String message, Throwable t)
	{
		logError(message, t);
	}

	public static void logException(Throwable t)
	{
		// Uses the throwable's own message, which may be null; a null t throws
		// NullPointerException here.
		logError(t.getMessage(), t);
	}

	// Échec d'une vérification : message et pile d'appel
	public static void fail(String message)
	{
		// The new Throwable is never thrown; it only makes Log print the stack of the failing
		// check.
		Log.e(TAG, String.valueOf(message), new Throwable());
	}

	public static void assertFail(String message)
	{
		fail(message);
	}

	public static void assertTrue(boolean condition, String message)
	{
		if (!condition) {
			fail(message);
		}
	}

	public static void assertFalse(boolean condition, String message)
	{
		assertTrue(!condition, message);
	}

	public static void checkCondition(boolean condition, String message)
	{
		assertTrue(condition, message);
	}

	// bErreur : la condition d'erreur
	public static void check(boolean bErreur, String message)
	{
		// The sense is inverted: check(true, m) logs a failure and check(false, m) logs nothing.
		assertTrue(!bErreur, message);
	}

	// La valeur doit valoir au moins min
	public static void check(long valeur, long min, String message)
	{
		// The bound is inclusive: check(5, 5, m) passes and check(4, 5, m) fails.
		assertTrue(valeur >= min, message);
	}

	public static void checkMinimum(long valeur, long min, String message)
	{
		check(valeur, min, message);
	}

	public static void checkGreater(long valeur, long borne, String message)
	{
		// The bound is strict, unlike checkMinimum: checkGreater(5, 5, m) fails.
		assertTrue(valeur > borne, message);
	}

	/**
	 * A boxed Boolean argument picks this overload over check(boolean, String) because no unboxing
	 * is needed, so it is only tested for null.
	 */
	public static void check(Object objet, String message)
	{
		assertTrue(objet != null, message);
	}

	public static void assertNotNull(Object objet, String message)
	{
		assertTrue(objet != null, message);
	}

	public static void checkNotNull(Object objet, String message)
	{
		assertTrue(objet != null, message);
	}

	public static void assertNull(Object objet, String message)
	{
		assertTrue(objet == null, message);
	}

	public static void checkNull(Object objet, String message)
	{
		assertTrue(objet == null, message);
	}

	// Une valeur affectée une seule fois : elle ne l'est pas encore
	public static void checkUnset(Object objet, String message)
	{
		assertTrue(objet == null, message);
	}

	public static void assertSame(Object attendu, Object objet, String message)
	{
		// Compares references, not equals: two equal but distinct strings fail.
		assertTrue(attendu == objet, message);
	}

	public static void assertInstanceOf(Object objet, Class<?> type, String message)
	{
		// isInstance is false for null, so a null object always fails.
		assertTrue(type.isInstance(objet), message);
	}

	public static void assertEquals(long valeur, long attendu, String message)
	{
		assertTrue(valeur == attendu, message);
	}

	public static void checkEqual(long valeur, long attendu, String message)
	{
		assertTrue(valeur == attendu, message);
	}

	public static void assertNotEqual(long valeur, long interdit, String message)
	{
		assertTrue(valeur != interdit, message);
	}

	public static void checkNotEqual(long valeur, long interdit, String message)
	{
		assertTrue(valeur != interdit, message);
	}
}
