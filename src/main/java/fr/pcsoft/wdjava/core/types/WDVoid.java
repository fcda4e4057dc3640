/*
 * Represents the one "no value" result of a procedure that returns nothing. It is shared through
 * getInstance, reports isValeurNull, and returns itself when cloned. Release does nothing, so the
 * singleton stays usable.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Absence de valeur : résultat d'une procédure qui ne renvoie rien (instance unique).
 * </p>
 */
public final class WDVoid extends WDObjet
{
	private static final WDVoid INSTANCE=new WDVoid();

	private WDVoid()
	{
	}

	public static WDVoid getInstance()
	{
		return INSTANCE;
	}

	@Override
	public boolean isValeurNull()
	{
		return true;
	}

	@Override
	public WDObjet getClone()
	{
		// Returns itself, since there is only ever one void value.
		return this;
	}

	@Override
	public void release()
	{
	}
}
