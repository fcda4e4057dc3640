/*
 * Holds a SOAP boolean. matchesValue sets it from a decoded SOAP value and setWDValue sets it from
 * a WDObjet. It is exposed as a boxed Boolean, a WDBooleen or the text of String.valueOf. reset
 * returns it to false, while init leaves it untouched.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * SOAP simple value object build for SOAP boolean
 */
public class BooleanValue extends ScalarValue
{
	private boolean p_value=false;

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.BOOLEAN_CLASS;
	}

	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		if (obj instanceof Boolean) p_value=((Boolean)obj).booleanValue();
		// The result is true only when obj is non-null, is not a SoapObject with zero properties,
		// and Base64Codec.parseBoolean accepts its text. The instanceof test lets null through, so
		// the obj!=null check is what guards toString. An empty SoapObject gives false.
		p_value=(!(obj instanceof SoapObject) || ((SoapObject)obj).getPropertyCount()!=0)&&obj!=null&&Base64Codec.parseBoolean(obj.toString());
		return true;
	}

	@Override
	public WDObjet getWDValue()
	{
		return new WDBooleen(p_value);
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
		p_value=value.getBoolean();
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

	@Override
	public void reset()
	{
		p_value=false;
	}

}
