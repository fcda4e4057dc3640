/*
 * Contract of a remote database connection: reading single values, filling a RemoteQuery's result,
 * connection state and error reporting, and release.
 */
package fr.pcsoft.wdjava.database.hf.remote;

/**
 * Connexion à une base de données distante (par exemple au travers d'un webservice).
 */
public interface RemoteConnection
{
	void release();

	String readValue(String query, boolean isCol);

	boolean fillResult(RemoteQuery query);

	String getVersion();

	void setErrorInfo(int errorCode, String errorMessage);

	boolean isConnected();

	int getState();

	void setState(int state);

	void close();

	// Recopie l'état de la connexion dans les variables SQL globales
	void updateSqlGlobals();

	RemoteQuery createResult(String baseName, String isConnected);

	String getQueryValue(boolean lang, boolean group);
}
