/*
 * Mutable holder of the current processing identifier, 0 until set; WDAppelContexte keeps one per
 * thread.
 */
package fr.pcsoft.wdjava.core.context;

/**
 * Traitement en cours d'exécution : son identifiant (événement du champ qui l'a déclenché).
 */
public class ContexteTraitement
{
	private int idTraitement = 0;

	public void setIdTraitement(int idTraitement)
	{
		this.idTraitement = idTraitement;
	}

	public int getIdTraitement()
	{
		return idTraitement;
	}
}
