/*
 * Paints a rounded rectangle frame: an optional fill, then an optional border. The frame is drawn
 * in the given area or over the whole view. One Paint is reused, and its style and colour are set
 * anew before each draw.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The frame of a field or of a part of it: a fill colour and a border (colour, thickness, rounded corners),
 * painted over the whole view or a given rectangle. Colours are Android ARGB, 0 = none.
 */
public class Cadre {
	/**
	 * Fill given at construction; setColor never changes it, so hasOwnColor keeps its answer.
	 */
	private final int couleurPropre;
	private int couleurFond;
	private final int couleurBord;
	private final int epaisseurBord;
	private final float rayon;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public Cadre(int couleurFond, int couleurBord, int epaisseurBord, float rayon) {
		this.couleurPropre = couleurFond;
		this.couleurFond = couleurFond;
		this.couleurBord = couleurBord;
		this.epaisseurBord = epaisseurBord;
		this.rayon = rayon;
	}

	/** Sets the fill colour (0: no fill). */
	public void setColor(int couleur) {
		couleurFond = couleur;
	}

	/** True when the frame was given a fill colour of its own. */
	public boolean hasOwnColor() {
		return couleurPropre != 0;
	}

	public boolean isVisible() {
		// A border counts only when it has both a positive thickness and a colour.
		return couleurFond != 0 || (epaisseurBord > 0 && couleurBord != 0);
	}

	/** Paints the frame over the whole view. */
	public void dessiner(Canvas canvas, View vue, Object etat) {
		draw(canvas, 0, 0, vue.getWidth(), vue.getHeight(), etat);
	}

	/** Paints the frame in the rectangle x, y, w, h. */
	public void draw(Canvas canvas, int x, int y, int w, int h, Object etat) {
		float demi = epaisseurBord / 2.0F;
		// The rectangle is inset by half the border, so a stroke centred on its edge stays inside
		// the area: a thickness of 4 insets each side by 2.
		rect.set(x + demi, y + demi, x + w - demi, y + h - demi);
		if (couleurFond != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(couleurFond);
			canvas.drawRoundRect(rect, rayon, rayon, paint);
		}
		// The border is drawn after the fill, so it lies on top of it.
		if (epaisseurBord > 0 && couleurBord != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(epaisseurBord);
			paint.setColor(couleurBord);
			canvas.drawRoundRect(rect, rayon, rayon, paint);
		}
	}

	public void release() {
	}
}
