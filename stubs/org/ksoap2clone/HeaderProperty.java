// Stand-in for the ksoap2 clone that no registry serves: one HTTP header (name and value) of a SOAP call.
package org.ksoap2clone;

public class HeaderProperty
{
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value)
	{
		this.key=key;
		this.value=value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
