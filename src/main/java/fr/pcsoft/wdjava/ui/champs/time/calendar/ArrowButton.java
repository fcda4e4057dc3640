/*
 * Draws one of the two month-navigation arrows of a WDCalendrier and handles its touches; the
 * constructor flag picks forward or backward. Pressing an enabled arrow starts the calendar's
 * repeating month change through changerMoisParTimer, and releasing or cancelling stops it.
 * isEnabled also stops the timer whenever it finds the shown month at a bound. Drawing reuses the
 * calendar's shared rectDessin, pathFleche and paintDessin, and resets them before use. When the
 * calendar has an image for this direction, that image is drawn instead of the vector arrow.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

/**
 * Classe servant à dessiner les flèches permettant de changer de mois.
 */
class ArrowButton extends View {
	final WDCalendrier calendrier;
	private boolean forward = false;
	/**
	 * Enabled only when the view is enabled, the calendar state is 0, and the shown month is
	 * strictly before borneMax (forward) or strictly after borneMin (backward); a null bound means
	 * no limit. For example, with borneMax at month 3 of year Y, showing month 3 of Y disables the
	 * forward arrow and month 2 of Y keeps it enabled.
	 */
	@Override
	public boolean isEnabled() {
		final  boolean result = super.isEnabled();
		final CalendarDataModel modele = calendrier.getModeleDonnees();
		final boolean res = forward ?  result 
					&& calendrier._getEtat() == 0
					&& ( calendrier.borneMax == null ||  (
									modele.getYear()<calendrier.borneMax.getAnnee() 
								|| ( modele.getYear()==calendrier.borneMax.getAnnee() && modele.getMonth()<calendrier.borneMax.getMois())))
					: result && calendrier._getEtat() == 0
					&& (calendrier.borneMin == null ||  (
								modele.getYear()>calendrier.borneMin.getAnnee() 
							|| ( modele.getYear()==calendrier.borneMin.getAnnee() && modele.getMonth()>calendrier.borneMin.getMois())))
					;
		// Each check that finds the arrow disabled stops the month-change timer, so an auto-repeat
		// ends at the bound; onDraw and onTouchEvent both run this check.
		if( !res ){
			calendrier.stoppperTimerChangementMois();
		}
		return res;
	}
	/**
	 * Composant carré, de la hauteur disponible.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is used for both sides and the width spec is ignored, so the arrow is a
		// square as tall as its MATCH_PARENT row.
		final int w = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w,w);
	}

	/**
	 * sens : 4 pour la flèche vers le mois suivant, 8 pour la flèche vers le mois précédent (dessinée en miroir).
	 */
	void drawArrow(Canvas canvas, int shift, final int color, boolean pressed, final int sens) {
		// Any other sens value draws nothing.
		if (sens != 8 && sens != 4) {
			return;
		}

		final int w = getWidth();
		final int h = getHeight();
		
		// rectDessin is shared with the calendar, so it is rebuilt from the full view bounds on
		// every call.
		calendrier.rectDessin.set(0, 0, w, h);
		calendrier.rectDessin.inset(shift, shift);
		if (pressed) {
			// feedback visuel...
			calendrier.rectDessin.offset(DensityUtils.pressOffset, DensityUtils.pressOffset);
		}

		// The arrow fits a 6 by 10 box scaled by the smaller unit. A 48x48 rect gives ratioW 8,
		// ratioH 4.8 and div 4.8, so the box is 28x48 and taille is 4.
		final int ratio = 6;
		final int ratio2 = 10;

		// détermination de la taille idéale
		final double ratioW =  ((double) calendrier.rectDessin.width()) / ratio;
		final double ratioH =  ((double) calendrier.rectDessin.height()) / ratio2;
		final double div = Math.min(ratioW, ratioH);

		// Below 0.2 per unit the shape would be almost empty, so nothing is drawn.
		if (div < 0.2) {
			return;
		}

		final int realW = (int) (ratio * div);
		final int realH = (int) (ratio2 * div);

		// Centres the sized box inside the inset rectangle.
		calendrier.rectDessin.left += (calendrier.rectDessin.width() - realW) / 2;
		calendrier.rectDessin.right = calendrier.rectDessin.left + realW;
		calendrier.rectDessin.top += (calendrier.rectDessin.height() - realH) / 2;
		calendrier.rectDessin.bottom = calendrier.rectDessin.top + realH;

		final int taille = (int) div;

		
		calendrier.pathFleche.reset();

		// Builds a chevron pointing right. Its tip is at the right middle, its outer corners are
		// at the left top and left bottom, and its inner notch sits taille*2 in from the right
		// edge. For sens 8 each x becomes w - x, so the same shape points left.
		calendrier.pathFleche.moveTo((sens == 8) ? (w - calendrier.rectDessin.right) : calendrier.rectDessin.right, calendrier.rectDessin.top + calendrier.rectDessin.height() / 2);
		calendrier.pathFleche.lineTo((sens == 8) ? (w - calendrier.rectDessin.left - taille) : (calendrier.rectDessin.left + taille), calendrier.rectDessin.top);
		calendrier.pathFleche.lineTo((sens == 8) ? (w - calendrier.rectDessin.left) : calendrier.rectDessin.left, calendrier.rectDessin.top + taille);
		calendrier.pathFleche.lineTo((sens == 8) ? (w - (calendrier.rectDessin.right - taille * 2)) : (calendrier.rectDessin.right - taille * 2), calendrier.rectDessin.top + calendrier.rectDessin.height() / 2);
		calendrier.pathFleche.lineTo((sens == 8) ? (w - calendrier.rectDessin.left) : calendrier.rectDessin.left, (calendrier.rectDessin.bottom - taille));
		calendrier.pathFleche.lineTo((sens == 8) ? (w - calendrier.rectDessin.left - taille) : (calendrier.rectDessin.left + taille), calendrier.rectDessin.bottom);

		calendrier.pathFleche.close();

		calendrier.paintDessin.setStyle(Paint.Style.FILL);
		calendrier.paintDessin.setColor(color);
		canvas.drawPath(calendrier.pathFleche, calendrier.paintDessin);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down on an enabled arrow starts the repeating change. Returning true keeps the rest of
		// the gesture coming even when the arrow is disabled.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isEnabled()) {
				setPressed(true);
				calendrier.changerMoisParTimer(forward);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			// Every gesture end stops the timer, whether or not it was started.
			setPressed(false);
			calendrier.stoppperTimerChangementMois();
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		// Redraws so the press offset applied in drawArrow becomes visible.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Cadre cadre = (Cadre) calendrier.styleBoutonsMois.getValue(1,false);
		if( cadre != null){
			cadre.dessiner(canvas, this, null );
		}
		if ((forward && calendrier.imageMoisSuivant != null) || (!forward && calendrier.imageMoisPrecedent != null)) {
			calendrier.rectDessin.set(0, 0, getWidth(), getHeight());
			TextDrawUtils.drawDrawable((forward ? calendrier.imageMoisSuivant : calendrier.imageMoisPrecedent), canvas, calendrier.rectDessin, true);
		} else {
			// A disabled arrow is drawn light grey. The margin is halved unless the width exceeds
			// three margins: with margin 8, a width of 24 or less uses 4.
			final int color = isEnabled() ? ((RgbColor) calendrier.styleBoutonsMois.getValue(2,true)).getArgb(): Color.LTGRAY;
			final int shift = DensityUtils.margin;
			drawArrow(canvas, (getWidth() - shift * 2 > shift) ? shift : shift / 2, color, isPressed(), forward  ? 4 : 8);
		}
	}

	public ArrowButton(WDCalendrier calendar,Context context, boolean avance ) {
		super(context);
		calendrier = calendar;
		forward = avance;

	}
}
