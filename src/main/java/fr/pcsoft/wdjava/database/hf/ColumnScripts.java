/*
 * Builds the CREATE INDEX statement for one indexed column, from the file's SQL name and the comma
 * list of the key's components that HFDatabase builds.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Scripts SQL de description d'une rubrique : l'index d'une rubrique clé.
 */
public class ColumnScripts
{
	// CREATE [UNIQUE] INDEX sur la rubrique (ou ses composantes), vide si elle n'est pas indexée
	public static String buildIndexScript(HFDatabase base, Column colonne)
	{
		// Primary keys and unindexed columns give an empty string, never null, so callers can test
		// the result's length.
		if (!colonne.isIndexed() || colonne.isPrimaryKey())
			return "";
		String table = base.getSqlName(true, null);
		return "CREATE " + (colonne.isUnique() ? "UNIQUE " : "") + "INDEX " + table + "_" + colonne.getName()
				+ " ON " + table + " (" + base.getKeyExpression(base.getComposantes(colonne), false) + ")";
	}
}
