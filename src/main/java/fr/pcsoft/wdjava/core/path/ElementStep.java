package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape d’accès basée sur un nom d’élément.
 * <p>
 * Le nom est appliqué via {@link WDObjet#getElement(String)}.
 * </p>
 */
final class ElementStep implements PathStep
{
	/** Nom de l’élément à résoudre. */
	private	String	name;
	
	/**
	 * Initialise l’étape avec le nom de l’élément ciblé.
	 *
	 * @param name nom de l’élément
	 */
	ElementStep(String name) {
		this.name = name;
	}

	/**
	 * Libère le nom mémorisé.
	 */
	@Override
	public void release()
	{
		this.name = null;
	}

	/**
	 * Applique l’étape en récupérant l’élément portant le nom configuré.
	 *
	 * @param data objet parent
	 * @return élément correspondant
	 */
	@Override
	public WDObjet apply(WDObjet data)
	{
		return data.getElement(this.name);
	}

}
