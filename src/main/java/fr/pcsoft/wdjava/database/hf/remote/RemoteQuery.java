/*
 * Contract of a query sent to a remote database; a connection reads its SQL text through
 * getQueryText.
 */
package fr.pcsoft.wdjava.database.hf.remote;

/**
 * Requête envoyée à une base distante ; son résultat est rempli par la connexion.
 */
public interface RemoteQuery
{
	String getQueryText();
}
