/*
 * Turns compact digit strings that hold WL dates, times and date-times into SQL literal text. Any
 * value that does not match the expected digit pattern is returned unchanged. The date-time form
 * reuses the date conversion for its first eight digits and CoreUtils.parseTime for the rest.
 */
package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Conversion des valeurs WL de date et d'heure en littéraux SQL, selon le type de la rubrique :
 * 14 date (AAAAMMJJ vers AAAA-MM-JJ), 11 heure (HHMMSS... vers HH:MM:SS), 34 date-heure (vers AAAA-MM-JJ HH:MM:SS.mmm).
 * Une valeur qui n'a pas la forme attendue est rendue telle quelle.
 * </p>
 */
public final class TypeConverter
{
	private TypeConverter()
	{
	}

	/**
	 * Date : AAAAMMJJ vers AAAA-MM-JJ.
	 */
	public static String convertType14(String pValeur)
	{
		// Exactly eight digits are required, so a seven-digit value, or one that already contains
		// dashes, is returned as given.
		if(pValeur==null || !pValeur.matches("[0-9]{8}"))
		{
			return pValeur;
		}
		return pValeur.substring(0, 4)+"-"+pValeur.substring(4, 6)+"-"+pValeur.substring(6, 8);
	}

	/**
	 * Heure : HHMMSS (suivi de centièmes ou de millisecondes) vers HH:MM:SS.
	 */
	public static String convertType11(String pValeur)
	{
		// Four to nine digits are accepted. CoreUtils.parseTime splits them into hours, minutes
		// and seconds from offset 0, and each part is padded to two digits.
		if(pValeur==null || !pValeur.matches("[0-9]{4,9}"))
		{
			return pValeur;
		}
		final int[] lHeure=CoreUtils.parseTime(pValeur, 0);
		return CoreUtils.padNumber(lHeure[0], 2)+":"+CoreUtils.padNumber(lHeure[1], 2)+":"+CoreUtils.padNumber(lHeure[2], 2);
	}

	/**
	 * Date-heure : AAAAMMJJHHMMSSmmm vers AAAA-MM-JJ HH:MM:SS.mmm.
	 */
	public static String convertType34(String pValeur)
	{
		if(pValeur==null || !pValeur.matches("[0-9]{8,17}"))
		{
			return pValeur;
		}
		// The time part is parsed from offset 8, after the date digits, and the milliseconds in
		// the fourth slot are padded to three digits.
		final int[] lHeure=CoreUtils.parseTime(pValeur, 8);
		return convertType14(pValeur.substring(0, 8))+" "+CoreUtils.padNumber(lHeure[0], 2)+":"+CoreUtils.padNumber(lHeure[1], 2)+":"
				+CoreUtils.padNumber(lHeure[2], 2)+"."+CoreUtils.padNumber(lHeure[3], 3);
	}
}
