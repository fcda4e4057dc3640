/*
 * Keeps three child views in a row and slides them with the finger. creerVues builds them lazily
 * on first access or measure. onMeasure gives each child the full carousel size, and onLayout
 * places them at -w, 0 and +w, all shifted by decalage. Touch handling records the start x and
 * turns each move into decalage. On release it either calls moveToNext/moveToPrevious, which let
 * the subclass shift contents, reset decalage and call onViewChanged, or it snaps back to 0.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Three views side by side (previous, current, next) of which the current one fills the carousel; a horizontal
 * swipe of more than a third of the width moves to the next or previous one. The views keep their places: a
 * subclass moves its contents on in onMoveToNext/onMoveToPrevious.
 */
public abstract class ViewCarousel<T extends View> extends ViewGroup {
	private T precedente = null;
	private T courante = null;
	private T suivante = null;
	/**
	 * Start x of the gesture, set on ACTION_DOWN here or in interception, because onTouchEvent
	 * does not see the down event once the gesture is intercepted.
	 */
	private float xDepart = 0;
	/**
	 * Horizontal pixel offset shared by all three views: 0 shows courante exactly, and a negative
	 * value reveals suivante.
	 */
	private int decalage = 0;

	public ViewCarousel(Context context) {
		super(context);
	}

	public abstract void onMoveToPrevious();

	public abstract void onMoveToNext();

	public abstract void onViewChanged();

	public abstract T createView(Context context);

	/**
	 * The null check on courante makes repeated calls harmless, so the getters and onMeasure can
	 * all call it.
	 */
	private void creerVues() {
		if (courante == null) {
			precedente = createView(getContext());
			courante = createView(getContext());
			suivante = createView(getContext());
			addView(precedente);
			addView(courante);
			addView(suivante);
		}
	}

	public T getPreviousView() {
		creerVues();
		return precedente;
	}

	public T getCurrentView() {
		creerVues();
		return courante;
	}

	public T getNextView() {
		creerVues();
		return suivante;
	}

	public final void moveToNext() {
		onMoveToNext();
		afficherCourante();
	}

	public final void moveToPrevious() {
		onMoveToPrevious();
		afficherCourante();
	}

	private void afficherCourante() {
		// Reset before requestLayout so the next layout puts the updated current view back at 0.
		decalage = 0;
		requestLayout();
		onViewChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		creerVues();
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int specH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, specH);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Example: width 300 and decalage -120 give precedente -420..-120, courante -120..180 and
		// suivante 180..480.
		precedente.layout(decalage - w, 0, decalage, h);
		courante.layout(decalage, 0, decalage + w, h);
		suivante.layout(decalage + w, 0, decalage + 2 * w, h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			xDepart = ev.getX();
			return false;
		}
		// Takes the gesture from the children only once the horizontal travel reaches the touch
		// slop; vertical motion is never intercepted.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - xDepart) >= DensityUtils.touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDepart = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			decalage = (int) (ev.getX() - xDepart);
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With width 300 the threshold is 100 (integer division), so ending at -101 moves to
			// next while -100 snaps back.
			if (decalage < -getWidth() / 3) {
				moveToNext();
			} else if (decalage > getWidth() / 3) {
				moveToPrevious();
			} else {
				decalage = 0;
				requestLayout();
			}
			break;
		default:
			break;
		}
		// Returns true for every action so the carousel keeps getting the rest of the gesture.
		return true;
	}
}
