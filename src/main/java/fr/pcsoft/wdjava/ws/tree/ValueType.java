/*
 * Maps xsd local type names onto fewer value kinds. Several names can share one kind, and the
 * first name of each kind is the one toString returns.
 */
package fr.pcsoft.wdjava.ws.tree;

/**
 * Types xsd prédéfinis. toString() donne le nom local xsd du type.
 */
public enum ValueType
{
	STRING("string"),
	INTEGER("int","short","byte","unsignedShort","unsignedByte"),
	INT("integer","negativeInteger","nonPositiveInteger"),
	UNSIGNED("unsignedLong"),
	NUMERIC("nonNegativeInteger","positiveInteger"),
	LONG("long","unsignedInt"),
	DOUBLE("double"),
	FLOAT("float"),
	DECIMAL("decimal"),
	BOOLEAN("boolean"),
	DATE("date"),
	TIME("time"),
	DATE_TIME("dateTime"),
	BASE_64("base64Binary"),
	BASE_64_2("base64"),
	DURATION("duration");

	private final String[] names;

	private ValueType(String... names)
	{
		this.names=names;
	}

	/**
	 * Type du nom local xsd, STRING pour un nom inconnu.
	 */
	public static ValueType getTypeFromString(String name)
	{
		// Scans kinds in declaration order with exact, case-sensitive matching: "unsignedInt"
		// gives LONG, whose toString is "long", and "Int" gives STRING.
		for(ValueType type:values())
		{
			for(String typeName:type.names)
			{
				if(typeName.equals(name))
				{
					return type;
				}
			}
		}
		return STRING;
	}

	@Override
	public String toString()
	{
		return names[0];
	}
}
