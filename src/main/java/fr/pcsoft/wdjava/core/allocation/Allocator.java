/*
 * A generic allocation contract whose default allocate and create call each other, so an
 * implementation must override at least one of them or a call never ends. A static helper builds a
 * WL value from a type code and an initial value.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.allocation</code>.
 * </p>
 * <p>
 * Allocateur d'instances d'un type. Une implémentation redéfinit {@link #allocate()} ou {@link #create()} : chacune appelle l'autre.
 * Fournit aussi la création d'une valeur WL à partir d'un code de type.
 * </p>
 */
public interface Allocator<T>
{
	/**
	 * Code de type WL d'une DateHeure.
	 */
	public static final int TYPE_DATEHEURE=26;

	/**
	 * @return une nouvelle instance.
	 */
	public default T allocate()
	{
		return create();
	}

	/**
	 * @see #allocate()
	 */
	public default T create()
	{
		return allocate();
	}

	/**
	 * Crée une valeur WL du type donné, initialisée par sa forme texte.
	 * 
	 * @param pType code du type WL ({@link #TYPE_DATEHEURE}).
	 * @param pValeur valeur initiale : une java.util.Date, ou une valeur dont la forme texte WL est utilisée.
	 * @return la valeur créée.
	 */
	public static WDObjet create(int pType, Object pValeur)
	{
		// A java.util.Date is converted with Base64Codec.fromDate, null becomes an empty string,
		// and any other object uses its toString.
		final String lValeur=pValeur instanceof java.util.Date?Base64Codec.fromDate((java.util.Date) pValeur):pValeur!=null?pValeur.toString():"";
		switch(pType)
		{
			case TYPE_DATEHEURE:
				return new WDDateHeure(lValeur);
			default:
				// Only TYPE_DATEHEURE is handled; any other code reports an error and yields null
				// if raiseError returns.
				WDErreurManager.raiseError("Type "+pType+" inconnu");
				return null;
		}
	}
}
