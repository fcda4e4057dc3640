/*
 * Wraps a single int as a Releasable value, with shared instances for zero and for opaque black.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

final class IndexValue implements Releasable
{
	/**
	 * Zero returns the shared ZERO object, so valueOf(0) == ZERO holds; every other value gets a
	 * new instance.
	 */
	public static final IndexValue valueOf( int a_iValue )
	{
		if( a_iValue == 0 )
		{
			return ZERO;
		}
		return new IndexValue( a_iValue );
	}

	static final IndexValue ZERO = new IndexValue( 0 );
	// default paint of SVG (fill, stop-color): opaque black
	static final IndexValue DEFAULT = new IndexValue( 0xFF000000 );

	int value = 0;

	private IndexValue( int a_iValue )
	{
		value = a_iValue;
	}

	final int getValue()
	{
		return value;
	}

	@Override
	public void release()
	{
	}
}
