/*
 * Adds to SvgElement an id, a bounds rectangle, a StyleSet created on first use, and typed
 * property setters. Each setter here only logs an error naming the property type and the concrete
 * class. A subclass accepts a property type by overriding the matching setter.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.core.debug.DebugLog;

public abstract class SvgShape extends SvgElement
{
	private static final String TAG1 = decode( toChars( "" ) );
	private static final String TAG2 = decode( toChars( "" ) );
	private String id = null;

	private RectF bounds = null;

	/**
	 * Stays null until getOrCreateStyle is first called. peekStyle reads it without creating one,
	 * so code that only inspects the style must handle null.
	 */
	private StyleSet style = null;
	public final StyleSet getOrCreateStyle()
	{
		if( style == null )
		{
			style = new StyleSet();
		}
		return style;
	}
	public final StyleSet peekStyle()
	{
		return style;
	}
	public final String getId()
	{
		return id;
	}
	public final void setId( String a_sId )
	{
		id = a_sId;
	}

	public final RectF getBounds()
	{
		return bounds;
	}
	public final void setBounds( RectF a_iRect )
	{
		bounds = a_iRect;
	}

	/**
	 * Default for a shape that takes no path property: the value is logged and discarded without
	 * throwing.
	 */
	public void setPathProperty( PropertyType a_iType, Path a_iValue ) throws SvgException
	{
		DebugLog.error( TAG1 + a_iType.name() + TAG2 + getClass().getName() );
	}
	public void setFloatProperty( PropertyType a_iType, float a_iValue ) throws SvgException
	{
		DebugLog.error( TAG1 + a_iType.name() + TAG2 + getClass().getName() );
	}
	public void setRectProperty( PropertyType a_iType, RectF a_iValue ) throws SvgException
	{
		DebugLog.error( TAG1 + a_iType.name() + TAG2 + getClass().getName() );
	}
	public void setLengthProperty( PropertyType a_iType, Length a_iValue ) throws SvgException
	{
		DebugLog.error( TAG1 + a_iType.name() + TAG2 + getClass().getName() );
	}
	public void setStringProperty( PropertyType a_iType, String a_iValue ) throws SvgException
	{
		DebugLog.error( TAG1 + a_iType.name() + TAG2 + getClass().getName() );
	}

	/**
	 * super.release clears the parent link first. The style is then recycled, not just dropped,
	 * and cleared so that a repeated release does not recycle it twice.
	 */
	@Override
	public void release()
	{
		super.release();
		id = null;
		if( style != null )
		{
			style.recycle();
			style = null;
		}
	}

	private static String decode(char[] p)
	{
		for( int i = 0, n = p.length; n > i; ++i )
			p[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x4b : 44 : 0x46 : 0x37 : 0x2d;
	    return new String( p ).intern();
	}
	private static char[] toChars( String s )
	{
		char[] k = s.toCharArray();
		if( k.length < 2 )
			k[0] ^= 0x4b;
		return k;
	}
}
