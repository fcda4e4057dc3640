/*
 * Holds a SOAP binary value as a byte array. matchesValue fills it from the decoded SOAP object
 * and setWDValue fills it from a WDObjet. getValue hands the bytes back raw, and getWDValue wraps
 * them in a WDBuffer. reset and init both clear the bytes to null.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.b.soap.marshal.BinaryMarshal;

/**
 * SOAP simple value object build for SOAP binary value
 */
public class BinaryValue extends ScalarValue
{
	private byte[] p_data        =null;

	@Override
	public Object getValue()
	{
		return p_data;
	}

	@Override
	public void reset()
	{
		p_data=null;
	}
	
	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		if (obj instanceof byte[])
		{
			p_data=(byte[])obj;
		}
		else
		{
			// Any input that is not already a byte array is read as Base64 text and decoded. Null
			// gives an empty array rather than null, so a later getWDValue wraps zero bytes.
			p_data=obj!=null?StringUtils.toByteArray(Base64Codec.decode(obj.toString())):new byte[0];
		}
		return true;
	}

	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		p_data=value.getDonneeBinaire();
	}

	@Override
	public Class getValueClass()
	{
		return BinaryMarshal.byteArrayClass;
	}

	@Override
	public WDObjet getWDValue()
	{
		return new WDBuffer(p_data);
	}

	@Override
	public String toString()
	{
		return "";
	}

	@Override
	public void init()
	{
		p_data=null;
	}
}
