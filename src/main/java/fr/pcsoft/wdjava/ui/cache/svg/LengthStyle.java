/*
 * Stores the x, y, width, height, rx and ry lengths set through setLengthProperty. It rejects
 * negative sizes and radii with an SvgException, and releases each stored Length when it is
 * released itself.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class LengthStyle extends PropertyBase
{
	Length x = null;
	Length y = null;
	Length width = null;
	Length height = null;
	Length rx = null;
	Length ry = null;

	/**
	 * Each value is stored before its sign check, so a negative width, height, rx or ry stays in
	 * its field when SvgException is thrown, and a caller that catches the exception should not
	 * rely on that field. The rx and ry cases report the same message. Types other than the six
	 * lengths are logged as a warning and dropped.
	 */
	@Override
	public void setLengthProperty( PropertyType a_iType, Length a_xValue ) throws SvgException
	{
		switch( a_iType )
		{
			case x :
				x = a_xValue;
				break;
			case y :
				y = a_xValue;
				break;
			case width :
				width = a_xValue;
				if( a_xValue.getValue() < 0.0f )
				{
					throw new SvgException( TAG4 );
				}
				break;
			case height :
				height = a_xValue;
				if( a_xValue.getValue() < 0.0f )
				{
					throw new SvgException( TAG1 );
				}
				break;
			case rx :
				rx = a_xValue;
				if( a_xValue.getValue() < 0.0f )
				{
					throw new SvgException( TAG3 );
				}
				break;
			case ry :
				ry = a_xValue;
				if( a_xValue.getValue() < 0.0f )
				{
					throw new SvgException( TAG3 );
				}
				break;
			default :
				DebugLog.warning( TAG2 + a_iType.name() );
		}
	}

	/**
	 * The base state is released first. Then each non-null Length is released and its field
	 * cleared, so a second call finds only nulls here.
	 */
	@Override
	public void release()
	{
		super.release();

		if( x != null )
		{
			x.release();
			x = null;
		}
		if( y != null )
		{
			y.release();
			y = null;
		}
		if( width != null )
		{
			width.release();
			width = null;
		}
		if( height != null )
		{
			height.release();
			height = null;
		}
		if( rx != null )
		{
			rx.release();
			rx = null;
		}
		if( ry != null )
		{
			ry.release();
			ry = null;
		}
	}

	private static final String TAG1 = decode( toChars( "" ) );
	private static final String TAG2 = decode( toChars( "" ) );
	private static final String TAG3 = decode( toChars( "" ) );
	private static final String TAG4 = decode( toChars( "" ) );
	private static String decode(char[] p)
	{
		for( int i = 0, n = p.length; n > i; ++i )
			p[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x4c : 0x5d : 5 : 0x18 : 0x48;
	    return new String( p ).intern();
	}
	private static char[] toChars( String s )
	{
		char[] k = s.toCharArray();
		if( k.length < 2 )
			k[0] ^= 0x4c;
		return k;
	}
}
