/*
 * Button for the calendar's today action. A touch down in range-selection mode opens the current
 * activity's context menu for this view; in other modes it calls onClicBtnAjourdhui directly.
 * onDraw paints the styleBoutonAujourdhui frame under the text. While pressed, it adds a
 * translucent overlay in the styleAppui colour using the calendar's shared paint.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;

class TodayButton extends TextView {
	final WDCalendrier calendrier;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()  & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			// The action runs on ACTION_DOWN, so it fires even if the finger then leaves the
			// button.
			if (calendrier.selection.getMode() == DateSelection.MODE_RANGE) {
				ActivityContext.getCurrentActivity().openContextMenu(this);
			} else {
				calendrier.onClicBtnAjourdhui();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			setPressed(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	public TodayButton(WDCalendrier cal,Context context) {
		super(context);
		calendrier = cal;
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Cadre cadre = (Cadre) calendrier.styleBoutonAujourdhui.getValue(1, false);
		if( cadre != null){
			cadre.dessiner(canvas, this, null );
		}
		super.onDraw(canvas);

	 
		if( isPressed() && calendrier.styleAppui != null ) {

			// The shared paint's alpha is saved and restored so that setAlpha(40) (about 16% of
			// 255) does not carry over into the calendar's other drawing.
			final int alpha = calendrier.paintDessin.getAlpha();
			final RgbColor highlightColor = (RgbColor) calendrier.styleAppui.getValue(3,true);
			calendrier.paintDessin.setColor(highlightColor.getArgb());
			calendrier.paintDessin.setAlpha( 40 );
			calendrier.paintDessin.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), calendrier.paintDessin);
			calendrier.paintDessin.setAlpha(alpha);
		}
	}
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		// Redraws so the press overlay appears or disappears.
		invalidate();
	}

	@Override
	public boolean isEnabled() {
		boolean result = super.isEnabled();
		// Disabled whenever the calendar state is not 0, the same rule the arrows use.
		result = result && (calendrier._getEtat() == 0);
		return result;
	}
}
