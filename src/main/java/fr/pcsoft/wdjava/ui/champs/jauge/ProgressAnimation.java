/*
 * Animates a gauge from a start value toward its current progress value. Each step interpolates
 * between the two and redraws the gauge's progress view, directly on the main thread or by posting
 * from another thread. GaugeFillView reads the result through getCurrentValue.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.thread.MainThread;
import fr.pcsoft.wdjava.ui.animation.TimedInterpolator;

final class ProgressAnimation
		extends TimedInterpolator {
	final WDJauge gauge;
	// Les descripteurs
	private int startValue = 0;
	private int currentValue = 0;

	private final void invalidateView() {
		if (MainThread.isMainThread()) {
			gauge.progressView.invalidate();
		} else {
			gauge.progressView.postInvalidate();
		}
	}

	@Override
	protected void reset() {
		super.reset();
		invalidateView();
	}

	public final int getCurrentValue() {
		return currentValue;
	}


	@Override
	protected boolean onStep(float progress) {
		// Interpolation entre la valeur de départ et la valeur cible
		currentValue = Math.round(gauge.getProgressValue() * progress + (1.0F - progress) * startValue);
		invalidateView();
		return true;
	}

	public final void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	/**
	 * Constructeur.
	 */
	ProgressAnimation(WDJauge _gauge) {
		super();
		gauge = _gauge;
	}
}
