/*
 * Holds a SOAP 4-byte integer. matchesValue sets it from a decoded SOAP value and setWDValue sets
 * it from a WDObjet. It is returned as a boxed Integer, a WDEntier4 or its String.valueOf text.
 * reset restores 0, while init changes nothing.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * SOAP simple value object build for SOAP entier4 value
 */
public class IntegerValue extends ScalarValue
{
	private int p_value=0;

	@Override
	public WDObjet getWDValue()
	{
		return new WDEntier4(p_value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(p_value);
	}
	
	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		p_value=value.getInt();
	}

	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		if (obj instanceof Number) p_value=((Number)obj).intValue();
		// Non-null input that is not a property-less SoapObject is parsed from its text with
		// Base64Codec.parseInt. Null or an empty SoapObject gives 0.
		p_value=(!(obj instanceof SoapObject) || ((SoapObject)obj).getPropertyCount()!=0)&&obj!=null?Base64Codec.parseInt(obj.toString()):0;
		return true;
	}

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.INTEGER_CLASS;
	}

	@Override
	public void reset()
	{
		p_value=0;
	}

	@Override
	public void init()
	{
	}

	@Override
	public Object getValue()
	{
		return p_value;
	}

}
