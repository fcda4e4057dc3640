/*
 * Paints the filled part of a linear gauge as a bar. Horizontally the bar grows from the left edge
 * and vertically from the bottom, in proportion to the progress between WDJauge's minimum and
 * maximum. While a ProgressAnimation runs, its current value replaces the stored one. The fill is
 * a drawable if one is set, otherwise a solid paint. An optional Cadre frame draws beneath the
 * fill and takes over the background colour.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

class GaugeFillView
		extends View {
	// Les descripteurs
	final WDJauge gauge;
	private Drawable fillDrawable = null;
	private Paint fillPaint = null;
	// Cadre de l'objet interne
	private Cadre frame = null;

	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);
		int progress = gauge.progressValue;
		// Valeur intermédiaire pendant l'animation
		if (gauge.progressAnimation != null && gauge.progressAnimation.isRunning()) {
			progress = gauge.progressAnimation.getCurrentValue();
		}

		// On détermine les bornes
		int pourcent;
		int right;
		if (gauge.isVertical()) {
			right = getWidth();
		} else {
			// Par sécurité
			int diff = Math.max(1, gauge.maxProgress - gauge.minProgress);
			pourcent = progress - gauge.minProgress;
			right = (int) ((double) getWidth() * pourcent / diff);
		}
		int top;
		if (gauge.isVertical()) {
			int diff = Math.max(1, gauge.maxProgress - gauge.minProgress);
			pourcent = progress - gauge.minProgress;
			// The vertical fill is measured up from the bottom: height 300 at 25% gives top = 225.
			top = getHeight() - (int) ((double) getHeight() * pourcent / diff);
		} else {
			top = 0;
		}
		int bottom = getHeight();

		if (fillDrawable != null) {
			fillDrawable.setBounds(0, top, right, bottom);
			fillDrawable.draw(_canvas);
		} else if (fillPaint != null) {
			_canvas.drawRect(0, top, right, bottom, fillPaint);
		}
	}

	public final void setFillColor(int _color) {
		// A colour of 0 removes the paint, so only a fill drawable can still draw.
		if (_color == 0) {
			fillPaint = null;
		} else {
			if (fillPaint == null) {
				fillPaint = new Paint();
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setColor(_color);
			} else {
				fillPaint.setColor(_color);
			}
		}
		invalidate();
	}

	// Gestion des cadres
	@Override
	protected void onDraw(Canvas _canvas) {
		if (frame != null) {
			frame.dessiner(_canvas, this, null);
		}
		super.onDraw(_canvas);
	}

	public void release() {
		fillDrawable = null;
		fillPaint = null;
		if (frame != null) {
			frame.release();
			frame = null;
		}
	}

	public GaugeFillView(WDJauge _gauge, Context _context) {
		super(_context);
		gauge = _gauge;
	}

	@Override
	public void setBackgroundColor(int _color) {
		if (frame != null) {
			frame.setColor(_color);
			// On rafraichit
			invalidate();
		} else {
			// Si on n'a pas déjà un fond on l'applique à nous
			Drawable bg = getBackground();
			// A background that is not a plain colour, such as an image, is left untouched.
			if (bg != null && !(bg instanceof ColorDrawable)) {
				return;
			}
			// Si la couleur est transparente on supprime le fond uniquement
			if (ColorUtils.getAlpha(_color) == 0) {
				setBackgroundDrawable(null);
			} else {
				super.setBackgroundColor(_color);
			}
		}
	}

	public final void setFrame(Cadre _frame) {
		frame = _frame;
	}

	public final void setFillDrawable(Drawable _fillDrawable) {
		fillDrawable = _fillDrawable;
		invalidate();
	}

}
