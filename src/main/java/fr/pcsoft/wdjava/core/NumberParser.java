/*
 * Reads an integer from the start of a text, stopping at the first character that is not a digit,
 * and returns 0 when it finds no digits. parseInt narrows the long that parseLong produces.
 */
package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Lecture tolérante des entiers : les espaces de tête sont ignorés, la lecture s'arrête au premier caractère qui n'est pas un chiffre.
 * </p>
 */
public final class NumberParser
{
	private NumberParser()
	{
	}

	/**
	 * @return l'entier écrit au début du texte, 0 s'il n'y en a pas (ou s'il déborde d'un int).
	 */
	public static int parseInt(String pTexte)
	{
		final long lValeur=parseLong(pTexte);
		// A value outside the int range gives 0 rather than a truncated int; for example
		// "3000000000" yields 0.
		return (lValeur>Integer.MAX_VALUE || lValeur<Integer.MIN_VALUE)?0:(int) lValeur;
	}

	/**
	 * @return l'entier long écrit au début du texte, 0 s'il n'y en a pas.
	 */
	public static long parseLong(String pTexte)
	{
		if(pTexte==null)
		{
			return 0;
		}
		final String lTexte=pTexte.trim();
		int i=0;
		boolean lNegatif=false;
		// Only one sign is accepted after trimming, so "-12abc" gives -12, while "--5" and "-"
		// both give 0.
		if(i<lTexte.length() && (lTexte.charAt(i)=='-' || lTexte.charAt(i)=='+'))
		{
			lNegatif=lTexte.charAt(i)=='-';
			i++;
		}
		long lValeur=0;
		for(;i<lTexte.length() && lTexte.charAt(i)>='0' && lTexte.charAt(i)<='9';i++)
		{
			lValeur=lValeur*10+(lTexte.charAt(i)-'0');
		}
		return lNegatif?-lValeur:lValeur;
	}
}
