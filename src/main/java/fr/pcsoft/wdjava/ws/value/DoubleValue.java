/*
 * Holds a SOAP real number as a double. matchesValue sets it from a decoded SOAP value and
 * setWDValue sets it from a WDObjet. It is read back as a boxed Double, a WDReel or its
 * String.valueOf text. reset restores 0.0, while init changes nothing.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.ksoap2clone.serialization.SoapObject;

/**
 * SOAP simple value object build for SOAP reel value
 */
public class DoubleValue extends ScalarValue
{
	private double p_value=0.0d;

	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		if (obj instanceof Number) p_value=((Number)obj).doubleValue();
		// Non-null input that is not a property-less SoapObject is parsed from its text with
		// Base64Codec.parseDouble. Null or an empty SoapObject gives 0.
		p_value=(!(obj instanceof SoapObject) || ((SoapObject)obj).getPropertyCount()!=0)&&obj!=null?Base64Codec.parseDouble(obj.toString()):0;
		return true;
	}

	@Override
	public String toString()
	{
		return String.valueOf(p_value);
	}

	@Override
	public WDObjet getWDValue()
	{
		return new WDReel(p_value);
	}

	@Override
	public void reset()
	{
		p_value=0.0d;
	}

	@Override
	public void init()
	{
	}

	@Override
	public Class getValueClass()
	{
		return Double.class;
	}

	@Override
	public Object getValue()
	{
		return p_value;
	}

	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		p_value=value.getDouble();
	}

}
