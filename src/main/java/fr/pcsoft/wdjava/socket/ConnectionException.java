package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Exception signalée lors de l'utilisation d'une connexion socket.
 *
 * <p>Deux constructeurs sont exposés : un message simple
 * ({@link #ConnectionException(String)}) et un message composé d'un libellé et
 * d'une cause technique ({@link #ConnectionException(String, String)}), repris
 * par les blocs {@code try/catch} du {@link ConnectionRegistry} lorsqu'une
 * {@code IOException} remonte depuis le {@link Connection2}.
 *
 * @see ConnectionRegistry
 * @see Connection2
 */
public class ConnectionException extends BaseWDException {
	/**
	 * Crée une nouvelle <code>ConnectionException</code> avec le message spécifié.
	 *
	 * @param p_message message décrivant l'erreur
	 */
	public ConnectionException(final String p_message) {
		super(p_message);
	}

	/**
	 * Crée une nouvelle <code>ConnectionException</code> avec le message spécifié et
	 * la cause technique de l'erreur.
	 *
	 * @param p_message   message décrivant l'erreur
	 * @param p_exception cause technique de l'erreur
	 */
	public ConnectionException(final String p_message, final String p_exception) {
		super(p_message, p_exception);
	}
}
