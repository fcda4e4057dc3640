/*
 * Linear container that paints the owner's background painter, when one is set, beneath its
 * children and ignores any touch listener given to it.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

class CalendarLayout extends LinearLayout {
    final WDCalendrier owner;
    CalendarLayout(WDCalendrier calendar, Context context){
	    super(context);
        owner=calendar;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Painting before super.dispatchDraw keeps the background behind the children.
        if (owner.backgroundPainter != null)
            owner.backgroundPainter.dessiner(canvas, this, null);
        super.dispatchDraw(canvas);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // les écouteurs de toucher sont ignorés
    }
}
