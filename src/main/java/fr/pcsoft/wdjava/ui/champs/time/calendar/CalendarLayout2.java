/*
 * Header row of the calendar: a RelativeLayout with the backward arrow at the left, the forward
 * arrow at the right, and the month label drawn behind them. setLabel stores the text and
 * invalidates. onDraw fills the styleLibMois background colour and then has the calendar draw the
 * label across the full width.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.color.RgbColor;

class CalendarLayout2 extends RelativeLayout {
	final WDCalendrier calendrier;
	private String label = "";

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if( calendrier.styleLibMois != null) {
			int argb = 0;
			final RgbColor backgroundColor = (RgbColor) calendrier.styleLibMois.getValue(3,true);
			if(backgroundColor!=null) {
				argb = backgroundColor.getArgb();
			}
			// A null colour or an argb of 0 (fully transparent) skips the fill.
			if(argb!=0) {
				canvas.drawColor(argb);
			}
			calendrier.dessinerLibelle(canvas, label, calendrier.styleLibMois, 0, 0, getWidth(), getHeight());
		}
	}

	public CalendarLayout2(WDCalendrier cal, Context context) {
		super(context);
		calendrier = cal;
		// RelativeLayout skips onDraw by default, so without this the label and background would
		// never be painted.
		setWillNotDraw(false);
		ArrowButton l3 = new ArrowButton(cal,context, false);

		LayoutParams lp21 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp21.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		addView(l3, lp21);

		ArrowButton l4 = new ArrowButton(cal,context, true);

		LayoutParams lp31 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp31.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		addView(l4, lp31);
	}

	public void setLabel(String label) {
		this.label  = label;
		invalidate();
	}
}
