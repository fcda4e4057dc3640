/*
 * Holds an SVG length as a float plus a unit, and converts it to pixels for a given resolution.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

public final class Length
{
	private float value = 0.0f;
	private LengthUnit unit = LengthUnit.px;

	public final float getValue()
	{
		return value;
	}
	/**
	 * The dpi argument is pixels per inch; for example, 3 pt at 96 dpi gives 3 * 96 / 72 = 4 px.
	 * The units px and percent, and any unit not listed, fall through and return the raw value.
	 */
	public final float toPixels( float a_iDpi )
	{
		switch( unit )
		{
			case in :
				return value * a_iDpi;
			case cm :
				return value * a_iDpi / 2.54f;
			case mm :
				return value * a_iDpi / 25.4f;
			case pt :
				return value * a_iDpi / 72.0f;
			case pc :
				return value * a_iDpi / 6.0f;
		}
		return value;
	}

	public final LengthUnit getUnit()
	{
		return unit;
	}

	public Length( float a_iValue, LengthUnit a_iUnit )
	{
		value = a_iValue;
		unit = a_iUnit;
	}

	/**
	 * The unit keeps its field default, px.
	 */
	public Length( float a_iValue )
	{
		value = a_iValue;
	}

	public void release()
	{
		unit = null;
	}
}
