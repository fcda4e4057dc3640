// Stand-in for the ksoap2 clone that no registry serves: name, namespace, type and flags of one property.
package org.ksoap2clone.serialization;

public class PropertyInfo
{
	public static final Class OBJECT_CLASS=Object.class;
	public static final Class STRING_CLASS=String.class;
	public static final Class INTEGER_CLASS=Integer.class;
	public static final Class LONG_CLASS=Long.class;
	public static final Class BOOLEAN_CLASS=Boolean.class;
	// Flag bit: the property is not written
	public static final int TRANSIENT=1;

	public String name;
	public String namespace;
	public Object type=OBJECT_CLASS;
	public int flags;

	public String getName()
	{
		return name;
	}
}
