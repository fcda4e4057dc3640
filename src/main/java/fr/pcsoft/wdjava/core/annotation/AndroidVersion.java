/*
 * Names Android releases with their API levels, from ECLAIR at 5 to NOUGAT at 24, which getNumero
 * returns.
 */
package fr.pcsoft.wdjava.core.annotation;

/**
 * Versions d'Android, avec leur niveau d'API.
 */
public enum AndroidVersion
{
	ECLAIR(5), FROYO(8), GINGERBREAD(9), HONEYCOMB(11), ICE_CREAM_SANDWICH(14), JELLY_BEAN(16), JELLY_BEAN_MR1(17),
	KIT_KAT(19), LOLLIPOP(21), MARSHMALLOW(23), NOUGAT(24);

	private final int numero;

	AndroidVersion(int numero)
	{
		this.numero = numero;
	}

	// Niveau d'API
	public int getNumero()
	{
		return numero;
	}
}
