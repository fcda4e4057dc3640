package fr.pcsoft.wdjava.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Ecriture d'un nombre avec un point décimal et au plus le nombre de décimales donné, sans zéro inutile.
 */
public final class DecimalFormatter
{
	public static String format(double value, int decimals)
	{
		BigDecimal arrondi = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
		return arrondi.signum() == 0 ? "0" : arrondi.toPlainString();
	}
}
