// Stand-in for the ksoap2 clone that no registry serves: an object whose indexed properties the envelope writes.
package org.ksoap2clone.serialization;

import java.util.Hashtable;

public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
