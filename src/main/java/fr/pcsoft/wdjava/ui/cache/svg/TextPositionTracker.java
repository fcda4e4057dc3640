/*
 * Draws text chunks at a moving pen on the renderer's canvas, using the renderer's current fill
 * and stroke paints.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

class TextPositionTracker implements TextSink
{
	private float x;
	private float y;

	final SvgRenderer renderer;

	public TextPositionTracker( SvgRenderer a_iRenderer, float a_iX, float a_iY )
	{
		renderer = a_iRenderer;
		x = a_iX;
		y = a_iY;
	}

	public final void setPosition( float a_iX, float a_iY )
	{
		x = a_iX;
		y = a_iY;
	}

	/**
	 * Fill is drawn before stroke, so the outline lies on top. The pen always moves by the fill
	 * paint's measured width, even when the text is hidden or neither paint is enabled, which
	 * keeps positions in step with TextBoundsCollector.
	 */
	@Override
	public void appendText( String a_sChars )
	{
		if( renderer.styleSet.textState.visible )
		{
			if( renderer.styleSet.fillEnabled )
			{
				renderer.canvas.drawText( a_sChars, x, y, renderer.styleSet.fillPaint );
			}
			if( renderer.styleSet.strokeEnabled )
			{
				renderer.canvas.drawText( a_sChars, x, y, renderer.styleSet.strokePaint );
			}
		}
		x += renderer.styleSet.fillPaint.measureText( a_sChars );
	}

	public final float getX()
	{
		return x;
	}
	public final float getY()
	{
		return y;
	}
}
