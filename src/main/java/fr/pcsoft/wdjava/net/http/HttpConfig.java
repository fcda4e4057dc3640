/*
 * Supplies settings for HTTP connections. It gives a fixed timeout, a hostname verifier that
 * accepts every host, and an SSL socket factory chosen from a flag word.
 */
package fr.pcsoft.wdjava.net.http;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Réglages des connexions HTTP : délai d'attente, et certificats dont l'application demande d'ignorer les erreurs
 * (..IgnoreErreur).
 */
public class HttpConfig
{
	/**
	 * Délai d'attente de connexion et de lecture, en millisecondes.
	 */
	private static final int TIMEOUT=20000;

	public static int getTimeout()
	{
		// 20000 ms, i.e. 20 seconds.
		return TIMEOUT;
	}

	/**
	 * @return un vérificateur qui accepte un certificat dont le nom ne correspond pas à l'hôte.
	 */
	public static HostnameVerifier getHostnameVerifier()
	{
		return new HostnameVerifier()
		{
			@Override
			public boolean verify(String pHostname, SSLSession pSession)
			{
				return true;
			}
		};
	}

	/**
	 * @return une fabrique de sockets qui accepte les certificats invalides (expirés, autorité inconnue), ou la
	 * fabrique par défaut si les options sont nulles.
	 */
	public static SSLSocketFactory getSSLSocketFactory(int pFlags)
	{
		// Only a zero flag word keeps the platform default factory. Any non-zero value, whatever
		// bits it holds, builds a TLS context with the trust manager below.
		if(pFlags==0)
		{
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		try
		{
			SSLContext lContext=SSLContext.getInstance("TLS");
			lContext.init(null,new TrustManager[]{new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] pChain, String pAuthType)
				{
				}

				@Override
				public void checkServerTrusted(X509Certificate[] pChain, String pAuthType)
				{
				}

				@Override
				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			}},new SecureRandom());
			return lContext.getSocketFactory();
		}
		catch(GeneralSecurityException e)
		{
			// If the TLS context cannot be obtained or initialised, the platform default factory
			// is returned instead of an exception.
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
	}
}
