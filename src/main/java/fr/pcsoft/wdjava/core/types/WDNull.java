/*
 * Represents the one WL Null value, shared by every caller through getInstance. It reports isNull,
 * is written to JSON as null, and ignores assignment, cloning and release.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Valeur Null de WL (instance unique). Affectée à une variable, elle la remet à sa valeur initiale.
 * </p>
 */
public final class WDNull extends WDObjet
{
	private static final WDNull INSTANCE=new WDNull();

	private WDNull()
	{
	}

	public static WDNull getInstance()
	{
		return INSTANCE;
	}

	@Override
	public boolean isNull()
	{
		return true;
	}

	@Override
	public Object getJSONValue()
	{
		return org.json.JSONObject.NULL;
	}

	/**
	 * Assigning a value to Null does nothing, so the shared instance never changes.
	 */
	@Override
	public void setValeur(WDObjet pValeur)
	{
	}

	/**
	 * Returns itself, so a copy is the same singleton.
	 */
	@Override
	public WDObjet getClone()
	{
		return this;
	}

	@Override
	public void release()
	{
	}
}
