/*
 * Describes an SQL dialect through default methods. Building table, column, constraint and range
 * SQL and converting values delegate to StandardSql, while capability queries return fixed answers
 * that a dialect can override. Because it extends SqlContext, a dialect also formats literal
 * values. getNativeTypeName maps type codes by checking the integer table, then the real table,
 * then a switch.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlQueryParser;
import fr.pcsoft.wdjava.database.hf.standard.StandardSql;

import java.util.Iterator;

/**
 * Dialecte SQL d'une base : comment y écrire la description d'un fichier, ses types, ses clauses et ses valeurs.
 * Par défaut, le SQL standard ; chaque dialecte redéfinit ce qui diffère.
 */
public interface SqlDialect extends SqlContext
{
	// Types WL : entiers, réels, binaires, date, heure, date-heure (les autres sont du texte)
	int[] TYPES_ENTIERS = { 3, 4, 5, 9, 24, 25, 26, 27, 36, 37, 38 };
	int[] TYPES_REELS = { 6, 7, 41, 100 };

	default String[] buildCreateStatements(HFDatabase base)
	{
		return StandardSql.buildCreateStatements(base);
	}

	default String buildColumnType(HFDatabase base, Column colonne)
	{
		return StandardSql.buildColumnType(base, colonne);
	}

	default String buildColumnDefinition(HFDatabase base, Column colonne)
	{
		// By default a column definition is just its type from buildColumnType, so overriding
		// buildColumnType alone changes both results.
		return buildColumnType(base, colonne);
	}

	default String formatConstraint(String type, String nom, String parametres, String options, int limite)
	{
		return StandardSql.formatConstraint(type, nom, parametres, options, limite);
	}

	default String buildRangeClause(String table, String options, String colonnes, String filtre, long premier, long dernier, String tri, boolean decroissant)
	{
		return StandardSql.buildRangeClause(table, options, colonnes, filtre, premier, dernier, tri, decroissant);
	}

	default String prefixName(String nom)
	{
		return StandardSql.prefixName(nom);
	}

	default String getPrefix()
	{
		return "";
	}

	// Liste des colonnes du fichier, séparées par des virgules
	default String listColumns(HFDatabase base)
	{
		StringBuilder liste = new StringBuilder();
		// Lists the keys of getColumns, which are the normalised names, not the columns' SQL
		// names: columns Nom and Prénom give "nom, prenom". A file with no columns gives "".
		for (Iterator<String> it = base.getColumns().keySet().iterator(); it.hasNext();) {
			liste.append(it.next());
			if (it.hasNext())
				liste.append(", ");
		}
		return liste.toString();
	}

	default String buildIndexName(String nomIndex, String schema, String catalogue, String table, int longueur)
	{
		// The index name is returned unchanged by default.
		return nomIndex;
	}

	default String buildConstraint(String nomIndex, String schema, String catalogue, String table, long typeContrainte, long longueur, String options, boolean primaire)
	{
		return "";
	}

	// Requêtes sur la base ouverte : sans connexion, la valeur d'erreur
	default long getMaxValue(HFDatabase base, Column colonne)
	{
		return -1L;
	}

	default boolean isAutoIncrement(HFDatabase base, Column colonne)
	{
		return false;
	}

	default long countRows(HFDatabase base, Column colonne)
	{
		return -1L;
	}

	default boolean isSupported()
	{
		return false;
	}

	default boolean canSetAutoIncrement()
	{
		// By default, auto-increment values can be set and are not limited to updates.
		return true;
	}

	default boolean canOnlyUpdateAutoIncrement()
	{
		return false;
	}

	default boolean hasDefaultValue(HFDatabase base, Column colonne)
	{
		// A default value exists when the column reports a non-null one; the file is not
		// consulted.
		return colonne.getDefaultValue() != null;
	}

	default boolean isCaseSensitive()
	{
		return true;
	}

	default boolean supportsSequences()
	{
		return false;
	}

	default int getErrorCode()
	{
		return 0;
	}

	default Object convertValue(Object valeur, int type)
	{
		return StandardSql.convertValue(valeur, type);
	}

	default Object getLastGeneratedKey()
	{
		return null;
	}

	default String quoteIdentifier(String identifiant)
	{
		// Wraps the identifier in double quotes and doubles any quotes inside it: a"b becomes
		// "a""b".
		return "\"" + identifiant.replace("\"", "\"\"") + "\"";
	}

	default String formatAlias(String alias, String colonne)
	{
		// Writes "column AS alias"; the alias argument comes first and the column second.
		return colonne + " AS " + alias;
	}

	default String getDialectName()
	{
		return "SQL";
	}

	default int getMaxNameLength()
	{
		return 0;
	}

	// Type SQL standard d'un type WL
	default String getNativeTypeName(int type)
	{
		// Integer codes are checked first, then real codes, then the switch: 6 is in the real
		// table and gives DOUBLE PRECISION, 34 gives TIMESTAMP, and an unlisted code gives
		// VARCHAR.
		for (int t : TYPES_ENTIERS)
			if (t == type)
				return "INTEGER";
		for (int t : TYPES_REELS)
			if (t == type)
				return "DOUBLE PRECISION";
		switch (type) {
			case 28:
			case 30:
				return "BLOB";
			case 11:
				return "TIME";
			case 14:
				return "DATE";
			case 34:
				return "TIMESTAMP";
			default:
				return "VARCHAR";
		}
	}

	default QueryParser createQueryParser()
	{
		// Each call builds a new parser bound to this dialect.
		return new SqlQueryParser(this);
	}
}
