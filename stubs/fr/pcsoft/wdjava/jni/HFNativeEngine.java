/*
 * Every query, seek, read, count and delete goes through fail(), which stores ERREUR_MOTEUR_ABSENT
 * and a message naming the target, and the call then reports failure as false, a -1 handle, count
 * or position, or 0 records. None of these calls throws. isFiltered is always false, getFieldInfos
 * is always empty, and closeHandle is false only for -1.
 */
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

	// Lecture sur une clé : le premier enregistrement dans le sens donné, ou un déplacement de nb enregistrements
	// (0 : relecture), parmi ceux dont la clé commence par le filtre s'il y en a un ; aucun fichier, rien n'est lu
	public boolean read(long contexte, String fichier, String rubrique, WDObjet filtre, boolean premier, boolean sens, long nb) throws WDJNIException
	{
		return !fail(fichier + "." + rubrique);
	}

	// Position (pour mille) de l'enregistrement en cours sur une clé
	public int getPosition(long contexte, String fichier, String rubrique) throws WDJNIException
	{
		fail(fichier + "." + rubrique);
		return -1;
	}

	// Nombre d'enregistrements d'un fichier ou d'une requête (sur une clé ; -1 : toutes), au plus max (-1 : sans limite)
	public long countRecords(long fichier, long rubrique, long max, int mode) throws WDJNIException
	{
		fail(String.valueOf(fichier));
		return 0L;
	}

	public boolean delete(long contexte, String fichier, long numEnreg) throws WDJNIException
	{
		return !fail(fichier);
	}

	// Une requête a-t-elle déjà son résultat ? Aucune requête n'est exécutée ici
	public boolean hasResult(long requete) throws WDJNIException
	{
		return !fail(String.valueOf(requete));
	}

	// Nombre d'enregistrements du résultat d'une requête, -1 tant qu'il n'est pas connu
	public long getQueryRecordCount(long requete) throws WDJNIException
	{
		fail(String.valueOf(requete));
		return -1L;
	}

	// Le parcours d'un fichier sur une clé est-il filtré ?
	public boolean isFiltered(long fichier, long rubrique) throws WDJNIException
	{
		return false;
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
