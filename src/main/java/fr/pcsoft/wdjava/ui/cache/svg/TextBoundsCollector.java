/*
 * Measures a run of text without drawing it, growing its own rectangle by the bounds of each
 * visible chunk and moving a pen along x.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Rect;
import android.graphics.RectF;

class TextBoundsCollector extends RectF implements TextSink
{
	private float penX;
	private float penY;

	final SvgRenderer renderer;

	private Rect textRect = new Rect();
	private RectF glyphRect = new RectF();

	public TextBoundsCollector( SvgRenderer a_iRenderer, float a_iX, float a_iY )
	{
		super();

		renderer = a_iRenderer;
		penX = a_iX;
		penY = a_iY;
	}

	/**
	 * Text bounds are relative to the baseline origin, so they are shifted to the pen before the
	 * union. Hidden text adds no area but still moves the pen by its measured width, so later
	 * chunks line up as they would when drawn.
	 */
	@Override
	public void appendText( String a_sChars )
	{
		if( renderer.styleSet.textState.visible )
		{
			renderer.styleSet.fillPaint.getTextBounds( a_sChars, 0, a_sChars.length(), textRect );
			glyphRect.set( textRect );
			glyphRect.offset( penX, penY );
			union( glyphRect );
		}
		penX += renderer.styleSet.fillPaint.measureText( a_sChars );
	}

	public final float getPenX()
	{
		return penX;
	}
}
