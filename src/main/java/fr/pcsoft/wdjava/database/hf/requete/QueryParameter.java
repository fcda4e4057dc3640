/*
 * Named query parameter whose value is set before the query runs and is reported to its owning
 * HFRequete whenever it changes. It keeps a clone of the value it is given, so later changes to
 * the caller's object do not reach the query.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;

/**
 * Paramètre d'une requête ({Nom#i} dans son code SQL) : sa valeur, donnée avant l'exécution.
 */
public class QueryParameter extends RubriqueBase
{
	private final String name;
	/**
	 * Not final: release() clears it, after which setValeur no longer notifies any query.
	 */
	private HFRequete owner;
	/**
	 * Null means no value given; hasValue() and getString() rely on this.
	 */
	private WDObjet valeur = null;

	public QueryParameter(String name, HFRequete owner)
	{
		this.name = name;
		this.owner = owner;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasValue()
	{
		return valeur != null;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur;
	}

	// Changer un paramètre d'une requête exécutée la rend à rafraîchir
	@Override
	public void setValeur(WDObjet valeur)
	{
		// The value's own underlying value is cloned, so the parameter does not follow later
		// changes to the caller's variable; null clears the value.
		this.valeur = valeur == null ? null : valeur.getValeur().getClone();
		if (owner != null)
			owner.updateRefreshFlag();
	}

	@Override
	public String getString()
	{
		return valeur == null ? "" : valeur.getString();
	}

	public QueryParameter duplicate(HFRequete requete)
	{
		// The copy belongs to the given query but shares the same value object as this parameter.
		QueryParameter copie = new QueryParameter(name, requete);
		copie.valeur = valeur;
		return copie;
	}

	@Override
	public void release()
	{
		// Dropping both references lets the value and the query be collected; the object is not
		// meant to be used after release.
		valeur = null;
		owner = null;
		super.release();
	}
}
