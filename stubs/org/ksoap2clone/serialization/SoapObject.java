// Stand-in for the ksoap2 clone that no registry serves: a named XML element with named child values.
package org.ksoap2clone.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoapObject implements KvmSerializable
{
	private final String namespace;
	private final String name;
	private final ArrayList<PropertyInfo> infos=new ArrayList<PropertyInfo>();
	private final ArrayList<Object> values=new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace=namespace;
		this.name=name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(PropertyInfo info, Object value)
	{
		infos.add(info);
		values.add(value);
		return this;
	}

	@Override
	public Object getProperty(int index)
	{
		return values.get(index);
	}

	@Override
	public int getPropertyCount()
	{
		return values.size();
	}

	@Override
	public void setProperty(int index, Object value)
	{
		values.set(index,value);
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		PropertyInfo own=infos.get(index);
		info.name=own.name;
		info.namespace=own.namespace;
		info.type=own.type;
		info.flags=own.flags;
	}
}
