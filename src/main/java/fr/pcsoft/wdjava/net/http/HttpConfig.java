package fr.pcsoft.wdjava.net.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
	 * ..IgnoreErreur : un certificat expiré ou pas encore valide est accepté.
	 */
	public static final int IGNORE_EXPIRED=1;

	/**
	 * ..IgnoreErreur : un certificat d'une autorité inconnue (ou auto-signé) est accepté.
	 */
	public static final int IGNORE_UNKNOWN_AUTHORITY=4;

	/**
	 * @return une fabrique de sockets qui vérifie les certificats comme la fabrique par défaut et n'accepte, parmi
	 * les certificats qu'elle refuse, que ceux dont les seules erreurs sont celles des options (IGNORE_EXPIRED,
	 * IGNORE_UNKNOWN_AUTHORITY) ; la fabrique par défaut si les options sont nulles.
	 */
	public static SSLSocketFactory getSSLSocketFactory(final int pFlags)
	{
		if(pFlags==0)
		{
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		try
		{
			TrustManagerFactory lTrustFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			lTrustFactory.init((KeyStore) null);
			final X509TrustManager lDefault=(X509TrustManager) lTrustFactory.getTrustManagers()[0];
			SSLContext lContext=SSLContext.getInstance("TLS");
			lContext.init(null,new TrustManager[]{new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] pChain, String pAuthType) throws CertificateException
				{
					lDefault.checkClientTrusted(pChain,pAuthType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] pChain, String pAuthType) throws CertificateException
				{
					try
					{
						lDefault.checkServerTrusted(pChain,pAuthType);
					}
					catch(CertificateException e)
					{
						boolean lInDates=isInDates(pChain);
						boolean lKnownAuthority=isIssuedBy(pChain[pChain.length-1],lDefault.getAcceptedIssuers());
						// Refusé pour une autre erreur, pour une erreur non ignorée, ou chaîne mal signée.
						if((lInDates && lKnownAuthority) || (!lInDates && (pFlags&IGNORE_EXPIRED)==0)
							|| (!lKnownAuthority && (pFlags&IGNORE_UNKNOWN_AUTHORITY)==0) || !isSignedChain(pChain))
						{
							throw e;
						}
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers()
				{
					return lDefault.getAcceptedIssuers();
				}
			}},new SecureRandom());
			return lContext.getSocketFactory();
		}
		catch(GeneralSecurityException e)
		{
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
	}

	private static boolean isInDates(X509Certificate[] pChain)
	{
		try
		{
			for(X509Certificate lCertificate : pChain)
			{
				lCertificate.checkValidity();
			}
			return true;
		}
		catch(CertificateException e)
		{
			return false;
		}
	}

	// Chaque certificat est signé par le suivant
	private static boolean isSignedChain(X509Certificate[] pChain)
	{
		for(int i=0;i<pChain.length-1;i++)
		{
			if(!isIssuedBy(pChain[i],new X509Certificate[]{pChain[i+1]}))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isIssuedBy(X509Certificate pCertificate, X509Certificate[] pIssuers)
	{
		for(X509Certificate lIssuer : pIssuers)
		{
			if(lIssuer.getSubjectX500Principal().equals(pCertificate.getIssuerX500Principal()))
			{
				try
				{
					pCertificate.verify(lIssuer.getPublicKey());
					return true;
				}
				catch(GeneralSecurityException e)
				{
				}
			}
		}
		return false;
	}
}
