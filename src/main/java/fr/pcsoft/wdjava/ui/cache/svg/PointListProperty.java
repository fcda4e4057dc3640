/*
 * Collects the floats of a points property into a growable list, one value per call, in call
 * order.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.FloatList;

class PointListProperty extends PropertyBase
{
	FloatList points = new FloatList(8);

	/**
	 * Only PropertyType.points is accepted; any other type fails the debug assertion and is
	 * otherwise ignored. Values are not grouped here, so the list is exactly the sequence passed
	 * in.
	 */
	@Override
	public void setFloatProperty( PropertyType a_iType, float a_iValue ) throws SvgException
	{
		DebugLog.assertTrue( a_iType == PropertyType.points, logPrefix + a_iType.name() );
		if( a_iType == PropertyType.points )
		{
			points.add( a_iValue );
		}
	}

	/**
	 * After release the list is null, so setFloatProperty must not be called again on this object.
	 */
	@Override
	public void release()
	{
		super.release();

		points = null;
	}

	private static final String logPrefix = decode( toChars( "" ) );
	private static String decode(char[] p)
	{
		for( int i = 0, n = p.length; n > i; ++i )
			p[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x20 : 0x37 : 0x7a : 0x6f : 7;
	    return new String( p ).intern();
	}
	private static char[] toChars( String s )
	{
		char[] k = s.toCharArray();
		if( k.length < 2 )
			k[0] ^= 0x20;
		return k;
	}
}
