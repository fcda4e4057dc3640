/*
 * ImageSpan that draws its drawable at x, shifted down from the line top, keeping the drawable in
 * a weak reference between draws.
 */
package fr.pcsoft.wdjava.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class DrawableSpan extends ImageSpan {

	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable d = resolveDrawable();
		canvas.save();
		Paint.FontMetricsInt fm=paint.getFontMetricsInt();
		// Gap between font top and ascent: with top -22 and ascent -18 the drawable is drawn 4 px
		// below the line top.
		float transY = Math.abs(fm.top-fm.ascent);
		canvas.translate(x, top + transY);
		d.draw(canvas);
		canvas.restore();
	}

	private Drawable resolveDrawable() {
		Drawable c_drawable = null;
		if (drawableRef != null) {
			c_drawable = drawableRef.get();
		}
		// On first use or after collection, the drawable is fetched again from getDrawable.
		if (c_drawable == null) {
			c_drawable = getDrawable();
			drawableRef = new WeakReference<Drawable>(c_drawable);
		}
		return c_drawable;
	}
	private WeakReference<Drawable> drawableRef;

}
