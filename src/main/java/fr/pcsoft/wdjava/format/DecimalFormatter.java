/*
 * Writes a double with at most the given number of decimals, no trailing zeros and no exponent.
 */
package fr.pcsoft.wdjava.format;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.numberFormat.NumberRounding;

/**
 * Ecriture d'un nombre avec un point décimal et au plus le nombre de décimales donné, sans zéro inutile.
 */
public final class DecimalFormatter
{
	public static String format(double value, int decimals)
	{
		// The value rounded by NumberRounding.round is stripped of trailing zeros, e.g. 2.50 gives
		// 2.5.
		BigDecimal arrondi = BigDecimal.valueOf(NumberRounding.round(value, decimals)).stripTrailingZeros();
		// Zero is written as "0" whatever its scale or sign; toPlainString avoids exponents, e.g.
		// 1000.0 strips to 1E+3 but is written "1000".
		return arrondi.signum() == 0 ? "0" : arrondi.toPlainString();
	}
}
