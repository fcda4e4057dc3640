/*
 * QueryParser implementation that keeps the dialect it was built for.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.database.hf.SqlDialect;

/**
 * Analyseur SQL lié au dialecte qui l'a créé.
 */
public class SqlQueryParser implements QueryParser
{
	private final SqlDialect dialecte;

	public SqlQueryParser(SqlDialect dialecte)
	{
		this.dialecte = dialecte;
	}
}
