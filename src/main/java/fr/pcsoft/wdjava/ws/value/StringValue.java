/*
 * Holds a SOAP string. matchesValue sets it from a decoded SOAP value and setWDValue sets it from
 * a WDObjet. It is returned raw, as its own text or wrapped in a WDChaine.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * SOAP simple value object build for SOAP chaine value
 */
public class StringValue extends ScalarValue
{
	private String p_value="";

	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		// Null or a SoapObject with no properties gives the empty string. Any other input keeps
		// its toString text.
		p_value=(!(obj instanceof SoapObject) || ((SoapObject)obj).getPropertyCount()!=0)&&obj!=null?obj.toString():"";
		return true;
	}

	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		p_value=value.getString();
	}

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.STRING_CLASS;
	}

	@Override
	public void reset()
	{
		p_value="";
	}

	@Override
	public void init()
	{
		// Unlike reset, which sets the empty string, init sets null. After init, toString returns
		// null and getWDValue passes null to WDChaine.
		p_value=null;
	}

	@Override
	public WDObjet getWDValue()
	{
		return new WDChaine(p_value);
	}
	
	@Override
	public Object getValue()
	{
		return p_value;
	}

	@Override
	public String toString()
	{
		return p_value;
	}


}
