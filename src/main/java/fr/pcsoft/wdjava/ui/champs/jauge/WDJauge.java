/*
 * Holds a linear gauge's value and bounds and shows them through a GaugeFillView that is built
 * with this field as its model. Setting a value either repaints the view at once or, when an
 * animation duration is set, runs a ProgressAnimation from the value currently on screen to the
 * new one. progressValue always holds the target value, even while the animation is still moving
 * towards it. The fill colour, fill drawable and frame are handed straight to the view.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Linear gauge field: a bar filled (left to right, or bottom to top) in proportion of its value between min and
 * max; with an animation duration, a new value is reached by a move from the value shown.
 */
public class WDJauge extends ChampBase implements ProgressModel {
	/**
	 * Always a GaugeFillView, created in the constructor; setRemplissage, setCadre and release
	 * cast it back to that type.
	 */
	View progressView = null;
	int progressValue = 0;
	int minProgress = 0;
	int maxProgress = 100;
	/**
	 * Null whenever no animation duration is set, which makes setProgressValue repaint directly.
	 */
	ProgressAnimation progressAnimation = null;
	private final boolean vertical;

	public WDJauge(Context context, boolean vertical) {
		this.vertical = vertical;
		progressView = new GaugeFillView(this, context);
	}

	public final boolean isVertical() {
		return vertical;
	}

	@Override
	public View getCompPrincipal() {
		return progressView;
	}

	/** Duration in ms of the move to a new value; 0: no animation. */
	public final void setDureeAnimation(int duree) {
		// The previous animation is released before any replacement, so changing the duration
		// never leaves two animations attached to the field.
		if (progressAnimation != null) {
			progressAnimation.release();
			progressAnimation = null;
		}
		// A duration of 0 or below leaves progressAnimation null, which turns animation off.
		if (duree > 0) {
			progressAnimation = new ProgressAnimation(this);
			progressAnimation.setDuration(duree);
		}
	}

	/** Fill of the bar: an ARGB colour, or a drawable that takes precedence. */
	public final void setRemplissage(int couleur, Drawable image) {
		GaugeFillView vue = (GaugeFillView) progressView;
		vue.setFillColor(couleur);
		vue.setFillDrawable(image);
	}

	public final void setCadre(Cadre cadre) {
		((GaugeFillView) progressView).setFrame(cadre);
	}

	@Override
	public int getProgressValue() {
		return progressValue;
	}

	@Override
	public void setProgressValue(int valeur) {
		// The start point is whatever is on screen. For example, if an animation from 20 to 80
		// shows 50 when 30 arrives, it is stopped and a new one runs from 50 to 30.
		int valeurAffichee = progressValue;
		if (progressAnimation != null && progressAnimation.isRunning()) {
			valeurAffichee = progressAnimation.getCurrentValue();
			progressAnimation.stop();
		}
		progressValue = valeur;
		// When the new value equals the one shown, nothing would move, so a plain repaint replaces
		// the animation.
		if (progressAnimation != null && valeur != valeurAffichee) {
			progressAnimation.setStartValue(valeurAffichee);
			progressAnimation.start(0);
		} else {
			progressView.invalidate();
		}
	}

	@Override
	public int getMinProgress() {
		return minProgress;
	}

	@Override
	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	public void setMinProgress(int min) {
		minProgress = min;
		progressView.invalidate();
	}

	@Override
	public void setMaxProgress(int max) {
		maxProgress = max;
		progressView.invalidate();
	}

	/**
	 * The bounds are stored before the value, so the repaint or animation that setProgressValue
	 * starts already uses the new range.
	 */
	@Override
	public void setProgressValue(int valeur, int min, int max) {
		minProgress = min;
		maxProgress = max;
		setProgressValue(valeur);
	}

	@Override
	public void release() {
		// The animation is released first so it cannot drive the view while the view is being
		// released.
		if (progressAnimation != null) {
			progressAnimation.release();
			progressAnimation = null;
		}
		if (progressView != null) {
			((GaugeFillView) progressView).release();
		}
		super.release();
	}
}
