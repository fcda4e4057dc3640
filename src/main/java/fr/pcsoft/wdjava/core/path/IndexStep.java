package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape d’accès par index dans un chemin.
 * <p>
 * L’étape mémorise un index numérique et résout la valeur via
 * {@link WDObjet#get(int)}.
 * </p>
 */
final class IndexStep implements PathStep
{
	/** Index cible. */
	private int							index;

	/**
	 * Résout la valeur à l’index configuré.
	 *
	 * @param data objet parent
	 * @return valeur correspondante
	 */
	@Override
	public WDObjet apply(WDObjet data)
	{
		return data.get(this.index);
	}

	/**
	 * Initialise l’étape pour l’index spécifié.
	 *
	 * @param index position concernée
	 */
	IndexStep(int index)
	{
		this.index = index;
	}

	/**
	 * Ici aucune ressource n’est détenue.
	 */
	@Override
	public void release()
	{
	}

}
