/*
 * Builds a Basic Authorization header value: user and password joined by a colon, encoded as
 * UTF-8, then Base64.
 */
package fr.pcsoft.wdjava.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Authentification HTTP des requêtes (en-tête Authorization).
 */
public class HttpAuthentication
{
	/**
	 * @return la valeur de l'en-tête Authorization "Basic" pour l'utilisateur et le mot de passe donnés.
	 */
	public static String encodeCredentials(String pUser, String pPassword)
	{
		// A null user or password becomes empty, so (null, null) encodes the single character ":".
		String lCredentials=(pUser!=null?pUser:"")+":"+(pPassword!=null?pPassword:"");
		// NO_WRAP keeps the Base64 text on one line, as a header value requires.
		return "Basic "+Base64.encodeToString(lCredentials.getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP);
	}
}
