/*
 * Shrinks one visible row of an AbsListView from its current height to zero over 300 ms by writing
 * each animated value into the row's layout height, and posts an Updater built with this animator
 * to the main-thread handler when the value reaches zero. The row is found by its adapter
 * position, so the animator must be built while that row is on screen.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.thread.MainThread;

public class ListItemCollapseAnimator extends
        ValueAnimator implements
        ValueAnimator.AnimatorUpdateListener, AnimationHandle {

	private View			itemView;

	private AbsListView	listView;

	private int			position	= -1;

	int					startHeight	= 0;

	private boolean		cancelled	= false;

	public ListItemCollapseAnimator( final AbsListView container,
	                                 final int position ) {
		this.listView = container;
		// Child index is position minus first visible position: position 12 with 10 first visible
		// gives child 2; an off-screen row yields null and a start height of 0.
		itemView =
		        container.getChildAt(position
		                - container.getFirstVisiblePosition());
		if (itemView != null) {
			startHeight = itemView.getHeight();
		}
		this.position = position;
		setDuration(300);
		addUpdateListener(this);
		setIntValues(startHeight, 0);
	}

	public final void release() {
		itemView = null;
		listView = null;
	}

	final void setItemHeight( final int height ) {
		// Rows already detached from their parent are left alone.
		if (itemView != null && itemView.getParent() != null) {
			final ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = height;
			itemView.setLayoutParams(params);
		}
	}

	@Override
	public void onAnimationUpdate( ValueAnimator animation ) {
		final int height = (Integer) animation.getAnimatedValue();
		setItemHeight(height);
		if (height == 0) {
			MainThread.getHandler().post(new Updater(this));
		}
	}

	@Override
	public void start() {
		// When the row was not found or is the list's last item, no animation runs and end() is
		// called directly.
		if (itemView != null && position != listView.getCount() - 1) {
			super.start();
		} else {
			end();
		}
	}


	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final int getPosition() {
		return position;
	}

	@Override
	public void cancel() {
		// The flag is set before end() so anything triggered by end() already sees isCancelled()
		// return true.
		cancelled = true;
		end();
	}

}
