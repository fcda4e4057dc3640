/*
 * Holds the description of one query result column (table, field, alias, type code and size), set
 * once by the constructor and only read back.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Description d'une colonne du résultat d'une requête, telle que le moteur la donne.
 */
public class FieldInfo
{
	private final String tableName;
	private final String fieldName;
	private final String alias;
	/**
	 * The type code is kept exactly as the caller passes it; nothing here checks it.
	 */
	private final int type;
	private final long taille;

	public FieldInfo(String tableName, String fieldName, String alias, int type, long taille)
	{
		this.tableName = tableName;
		this.fieldName = fieldName;
		this.alias = alias;
		this.type = type;
		this.taille = taille;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public String getAlias()
	{
		return alias;
	}

	public int getType()
	{
		return type;
	}

	public long getTaille()
	{
		return taille;
	}
}
