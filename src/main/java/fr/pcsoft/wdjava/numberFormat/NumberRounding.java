/*
 * Rounds to a number of decimals with halves away from zero. BigDecimal.valueOf starts from the
 * double's shortest decimal text, so 2.675 to 2 decimals gives 2.68; a negative decimals value
 * rounds to tens, hundreds and so on.
 */
package fr.pcsoft.wdjava.numberFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arrondi d'un nombre à un nombre de décimales donné.
 */
public final class NumberRounding
{
	// Arrondi au plus proche, les demis s'éloignant de zéro
	public static double round(double value, int decimals)
	{
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
