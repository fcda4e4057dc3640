/*
 * run calls prepare and then call, and stores either the result or the exception for getResult.
 * Exceptions from either step are caught and never leave run.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.Callable;

/**
 * Calcul d'un résultat : run() prépare (prepare()) puis calcule (call()) ; getResult() rend le résultat ou relance
 * l'erreur du calcul.
 */
public abstract class ResultTask<T> implements Callable<T>
{
	private T result = null;
	private Exception error = null;

	protected void prepare()
	{
	}

	public void run()
	{
		try {
			prepare();
			result = call();
			// Running again after a failure clears the earlier error.
			error = null;
		}
		catch (Exception e) {
			result = null;
			error = e;
		}
	}

	public T getResult() throws Exception
	{
		if (error != null) {
			// Rethrows the same exception object that run caught.
			throw error;
		}
		return result;
	}
}
