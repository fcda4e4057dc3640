/*
 * Draws a month calendar as a grid of 7 columns and 7 equal rows and turns taps into date-tap
 * tasks posted to the main thread. The first row holds weekday labels and the other six hold dates
 * read from a CalendarDataModel. A down records the touch point, a move beyond the touch slop
 * marks a scroll, and only an up still in the down state looks up the date under the finger. While
 * each date cell is drawn, the owner's remembered day and current row are set for that cell.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.thread.MainThread;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.style.StyleSet;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

class CalendarGridView extends View {
    final WDCalendrier owner;

    /**
     * Position of the last ACTION_DOWN, which ACTION_MOVE uses to measure how far the finger has
     * travelled.
     */
    int downX = 0, downY = 0;
    private TouchState touchState = TouchState.NONE;
    CalendarDataModel model = null;
    /**
     * Retourne le modèle de données associé au calendrier.
     * @return 
     *     Le modèle de données associé au calendrier.
     */
    public final CalendarDataModel getModel() {
        return model;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Masking strips the pointer-index bits, so the switch compares plain action codes;
        // pointer-down and pointer-up codes match no case.
        int eventType = event.getAction()&MotionEvent.ACTION_MASK;
        // The owner is handed every event first, whatever its type.
        owner.onTouch(this,event);

        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
                downX = x;downY = y;
                touchState = TouchState.DOWN;
                break;    
            case MotionEvent.ACTION_UP:
                // A tap counts only if no move since the down crossed the slop; after a scroll the
                // up just resets the state.
                if(touchState == TouchState.DOWN) {
                    CalendarDay date = getDateAt(x, y);
                    MainThread.post(new DateTapTask(this,date));
                }
                touchState = TouchState.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx=downX-x;
                float dy=downY-y;
                // Example: a move of 3 px and 4 px gives a distance of 5; with a slop of 8 it is
                // still a tap, and with a slop of 5 it becomes a scroll until the up.
                if((float)Math.sqrt(dx*dx+dy*dy)>= DensityUtils.touchSlop)
                    touchState = TouchState.SCROLL;
                break;
        }
        
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 1. HEADER ZONE
		int firstDay = owner.num1erJourSemaine;
		// Day numbers wrap only above 7, so they run from 1 to 7; with firstDay 2 the columns get
		// 2, 3, 4, 5, 6, 7, 1.
		for (int i = 0; i < 7; i++) {
			int j = firstDay + i;
			if (j > 7)
				j = j % 7;
            drawHeaderCell(canvas, j,i);
		}

		// 2. DATE ZONE
		canvas.translate(0,getRowHeight());
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
			    CalendarDay date = getModel().getDate(row, col);
                drawDateCell(canvas, date,row, col);
			}
		}
	}
	
    private void drawHeaderCell(Canvas canvas, int day, int col) {
        int cw = getColumnWidth();
        int rh = getRowHeight();
        int x = col * cw;

        // 1 : cadre, 3 : couleur du cadre
        Cadre cadre = (Cadre) owner.styleLibJourSemaine.getValue(1,true);
        if (cadre != null) {
            RgbColor color = (RgbColor) owner.styleLibJourSemaine.getValue(3,true);
            if (color != null)
                cadre.setColor(color.getArgb());
            cadre.draw(canvas, x, 0, cw, rh, null);
        }

        String s;
        // Full name, then short name, then a capital letter, each needing 10 px of margin; with
        // maxima 80 and 30, a 50 px column gets the short name.
        if (cw >= owner.largeurMaxJourSemaine+10) {
    		s = DateUtils.getDayName(day);
    	} else if (cw >= owner.largeurMaxJourSemaineCourt+10) {
    		s = DateUtils.getShortDayName(day,false);
    	} else {
    		s = DateUtils.getDayLetter(day).toUpperCase();
    	}
        owner.dessinerLibelle(canvas, s, owner.styleLibJourSemaine, x, 0, cw, rh);
    }
    /**
     * Integer division leaves width % 7 pixels unused on the right; a width of 710 gives 101 with
     * 3 px spare.
     */
    int getColumnWidth(){
        return getWidth() / 7;
    }
	int getRowHeight() {
		return getHeight() / 7;
	}
    private CalendarDay getDateAt(int x,int y) {
    	// Subtracting one skips the header row: with rh 50, y 120 gives row 1, and a touch in the
    	// header gives row -1.
    	int row =y/getRowHeight()-1;
        int col = x /getColumnWidth();
        return getModel().getDate(row, col);
    }
	private void drawDateCell(Canvas g, CalendarDay d, int row, int col) {
        if(d==null)
            return;
        // Set before getStyle so style lookups during this cell see its date and row.
        owner.jourMemorise=d;
        owner.ligneCourante=row;
        int cw = getColumnWidth();
        int rh =  getRowHeight();
        int x = col * cw;
        int y = row * rh;

        StyleSet style = owner.getStyle(d,row);
        // Days of another month are drawn only when afficherJourHorsMois is set.
        if(d.getMonth()!=getModel().getMonth() && !owner.afficherJourHorsMois)
        	return;

	    Cadre cadre = (Cadre) style.getValue(1,true);
	    
	    if(cadre!=null){
	        RgbColor color = (RgbColor) style.getValue(3,true);
	        if(color!=null)
                cadre.setColor(color.getArgb());
            cadre.draw(g, x, y, cw,rh,null);
            // Resets a color that this cell applied to a frame without its own color.
            if(color!=null && !cadre.hasOwnColor())
                cadre.setColor(0);
	    }
        owner.dessinerLibelle(g,String.valueOf(d.getDay()) , style, x, y, cw, rh);
        owner.jourMemorise=null;
	}

    public CalendarGridView(WDCalendrier calendar, Context context) {
        super(context);
        owner = calendar;
        // A model built from null is used until setModel replaces it.
        model = new CalendarDataModel(null);
    }

    public final void refreshModel() {
		// setModel accepts null, hence the check.
		if (model != null)
			model.refresh();
	}

    public final void setModel(CalendarDataModel model) {
        this.model = model;
    }
}
