/*
 * Quotes an object name for SQL text only when it needs it. A plain identifier passes through
 * unchanged, and any other name is wrapped in a delimiter with the delimiters it contains doubled.
 */
package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Mise en forme des noms d'objets (fichiers, requêtes, rubriques) dans un texte SQL.
 * </p>
 */
public final class NameUtils
{
	private NameUtils()
	{
	}

	/**
	 * Rend un nom utilisable en SQL : un identifiant simple est rendu tel quel, tout autre nom est entouré de guillemets
	 * (les guillemets qu'il contient sont doublés).
	 * 
	 * @param pNom nom logique.
	 * @param pGuillemet délimiteur à utiliser, ou null pour le guillemet double.
	 */
	public static String formatName(String pNom, String pGuillemet)
	{
		if(pNom==null)
		{
			// A null name yields an empty string, not a pair of delimiters.
			return "";
		}
		// A name that starts with an ASCII letter or underscore and contains only ASCII letters,
		// digits and underscores, such as Client_2, is returned as is.
		if(pNom.matches("[A-Za-z_][A-Za-z0-9_]*"))
		{
			return pNom;
		}
		final String lGuillemet=pGuillemet!=null?pGuillemet:"\"";
		// Doubling keeps the quoted name in one piece: with the default delimiter, a"b becomes
		// "a""b".
		return lGuillemet+pNom.replace(lGuillemet, lGuillemet+lGuillemet)+lGuillemet;
	}
}
