package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape d’accès basée sur une propriété nommée.
 * <p>
 * La valeur est récupérée via {@link WDObjet#getProp(EWDPropriete)}.
 * </p>
 */
class PropertyStep implements PathStep
{
	/** Propriété à appliquer lors de la résolution. */
	private EWDPropriete	property;

	/**
	 * Renvoie la valeur de la propriété configurée.
	 *
	 * @param data objet parent
	 * @return valeur de la propriété
	 */
	@Override
	public WDObjet apply(WDObjet data)
	{
		return data.getProp(this.property);
	}

	/**
	 * Libère la propriété associée.
	 */
	@Override
	public void release()
	{
		this.property = null;
	}

	/**
	 * Initialise l’étape avec la propriété à utiliser.
	 *
	 * @param property propriété cible (ex. {@link EWDPropriete#PROP_VALEUR})
	 */
	PropertyStep(EWDPropriete property)
	{
		this.property = property;
	}

}
