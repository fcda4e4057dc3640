/*
 * Converts WL indices, which start at 1, into Java list indices, which start at 0.
 */
package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Passage des indices WL (à partir de 1) aux indices de liste Java (à partir de 0).
 * </p>
 */
public final class IndexUtils
{
	private IndexUtils()
	{
	}

	/**
	 * @return l'indice de liste (à partir de 0) de l'indice WL.
	 */
	public static int toListIndex(int pIndiceWL)
	{
		return pIndiceWL-1;
	}

	/**
	 * @return l'indice de liste désigné par un indice WL écrit en texte (ex. "2" donne 1), -1 si le texte n'est pas un indice.
	 */
	public static int parseIndex(String pIndiceWL)
	{
		// Only digits are accepted, so a sign or a decimal part gives -1; "0" also gives -1, the
		// same value as an invalid text.
		if(pIndiceWL==null || !pIndiceWL.trim().matches("[0-9]+"))
		{
			return -1;
		}
		return NumberParser.parseInt(pIndiceWL)-1;
	}
}
