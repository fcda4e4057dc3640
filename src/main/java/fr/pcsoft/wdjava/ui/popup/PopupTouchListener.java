/*
 * Touch interceptor for PopupMenu's window: ACTION_OUTSIDE dismisses the owner and is consumed,
 * every other event is left unhandled.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	final PopupMenu owner;
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction()==MotionEvent.ACTION_OUTSIDE) {
			owner.dismiss();
			return true;
		}
		return false;
	}

	PopupTouchListener(PopupMenu owner) {
		this.owner = owner;
	}
}
