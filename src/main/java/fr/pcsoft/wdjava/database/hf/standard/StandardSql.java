/*
 * Static facade that forwards each standard SQL script request unchanged to the static helpers of
 * hf.sql.AbstractSqlDialect. It holds no state; every method returns the helper's result as is,
 * with its arguments passed in the same order.
 */
package fr.pcsoft.wdjava.database.hf.standard;

import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.sql.AbstractSqlDialect;

/**
 * SQL standard commun aux dialectes : les scripts que l'outil SQL (hf.sql.AbstractSqlDialect) écrit.
 */
public class StandardSql
{
	public static String[] buildCreateStatements(HFDatabase base)
	{
		return AbstractSqlDialect.buildTableScripts(base);
	}

	public static String formatConstraint(String type, String nom, String parametres, String options, int limite)
	{
		return AbstractSqlDialect.buildStatement(type, nom, parametres, options, limite);
	}

	public static String buildColumnType(HFDatabase base, Column colonne)
	{
		return AbstractSqlDialect.buildColumnDefinition(base, colonne);
	}

	public static String prefixName(String nom)
	{
		return AbstractSqlDialect.withPrefix(nom);
	}

	public static String buildRangeClause(String table, String options, String colonnes, String filtre, long premier, long dernier, String tri, boolean decroissant)
	{
		// Same arguments, in the same order, as buildIndexStatement.
		return AbstractSqlDialect.buildIndexStatement(table, options, colonnes, filtre, premier, dernier, tri, decroissant);
	}

	public static Object convertValue(Object valeur, int type)
	{
		return AbstractSqlDialect.convertValue(valeur, type);
	}
}
