package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.FieldInfo;

/**
 * STAND-IN for the native HF database engine (the JNI library that HFDatabase.getJNI() reaches on a device).
 * That engine is a host program that cannot be had here, so this plain stand-in lets the project's code run:
 * it holds no data files, gives no query handle (-1) and reports every run as failed with its own error.
 */
public class HFNativeEngine
{
	// Code d'erreur "moteur absent" remonté par le stand-in
	public static final int ERREUR_MOTEUR_ABSENT = 70000;

	private static final HFNativeEngine instance = new HFNativeEngine();

	private int lastErrorCode = 0;
	private String lastErrorMessage = "";

	public static HFNativeEngine getInstance()
	{
		return instance;
	}

	// Pas de moteur : aucun handle de requête
	public long createQueryHandle(String nomRequete) throws WDJNIException
	{
		fail(nomRequete);
		return -1L;
	}

	public boolean executeWithParams(long contexte, long connexion, int mode, WDObjet[] parametres) throws WDJNIException
	{
		return !fail(String.valueOf(contexte));
	}

	public boolean executeSql(long contexte, long connexion, int mode, String sql) throws WDJNIException
	{
		return !fail(sql);
	}

	// Recherche d'une valeur sur une rubrique d'un fichier : aucun fichier, rien n'est trouvé
	public boolean seek(long contexte, String fichier, String rubrique, WDObjet valeur, boolean generique) throws WDJNIException
	{
		return !fail(fichier + "." + rubrique);
	}

	public FieldInfo[] getFieldInfos(long handle) throws WDJNIException
	{
		return new FieldInfo[0];
	}

	public boolean closeHandle(long handle)
	{
		return handle != -1L;
	}

	public int getLastErrorCode()
	{
		return lastErrorCode;
	}

	public String getLastErrorMessage()
	{
		return lastErrorMessage;
	}

	private boolean fail(String cible)
	{
		lastErrorCode = ERREUR_MOTEUR_ABSENT;
		lastErrorMessage = "native HF engine not available: " + cible;
		return true;
	}
}
