package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.ContextHolder;

/**
 * Traitement en cours d'exécution : son identifiant (événement du champ qui l'a déclenché) et l'objet qui l'exécute.
 */
public class ContexteTraitement
{
	private int idTraitement = 0;
	private ContextHolder objet = null;

	public void setIdTraitement(int idTraitement)
	{
		this.idTraitement = idTraitement;
	}

	public int getIdTraitement()
	{
		return idTraitement;
	}

	public void setObjet(ContextHolder objet)
	{
		this.objet = objet;
	}

	public ContextHolder getObjet()
	{
		return objet;
	}
}
