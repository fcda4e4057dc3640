/*
 * MetricAffectingSpan that sets its typeface both when text is measured and when it is drawn, so
 * layout and drawing agree.
 */
package fr.pcsoft.wdjava.ui.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text with a given typeface (keeping the bold/italic asked by other spans).
 */
public class FontSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public FontSpan(Typeface typeface) {
		this.typeface = typeface;
	}

	private void apply(TextPaint paint) {
		Typeface old = paint.getTypeface();
		int style = old != null ? old.getStyle() : Typeface.NORMAL;
		// Example: on a paint already bold, the span's typeface is recreated bold; with no
		// typeface or a normal one it is used as is.
		paint.setTypeface(style != Typeface.NORMAL ? Typeface.create(typeface, style) : typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}
}
