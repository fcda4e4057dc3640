/*
 * Activity listener added by TransitionHelper.applyTransition that, when the activity finishes,
 * overrides the pending transition with the close code's in and out resources, then removes itself
 * from the window in finally even if that step fails.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.content.res.Resources;

import fr.pcsoft.wdjava.ui.activite.WDActivity;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;

final class TransitionCloseListener extends WDActivityListener {
	final int			closeAnimType;
	final WDActivity	wdActivity;

	TransitionCloseListener( int closeAnim, WDActivity activity ) {
		super();
		closeAnimType = closeAnim;
		wdActivity = activity;
	}

	@Override
	public void onFinish( Activity activity ) {
		try {
			final Resources r = activity.getResources();
			// -1 selects no animation: both ids become 0, and overridePendingTransition(0, 0)
			// turns the transition off.
			final int animOpen =
			        closeAnimType != -1 ? TransitionHelper.getTransitionResId(
			                r, closeAnimType, true)
			                : 0;
			final int animClose =
			        closeAnimType != -1 ? TransitionHelper.getTransitionResId(
			                r, closeAnimType, false)
			                : 0;
			if (animOpen >= 0 && animClose >= 0) {
				activity.overridePendingTransition(animOpen, animClose);
			}
		} finally {
			if (wdActivity != null && wdActivity.getFenetre() != null) {
				wdActivity.getFenetre().supprimerEcouteurActivite(this);
			}
		}
	}
}
