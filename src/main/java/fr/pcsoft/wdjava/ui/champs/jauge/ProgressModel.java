/*
 * Contract for components that hold an integer progress value within a settable minimum and
 * maximum, with one setter that updates all three together.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.ui.UIComponent;

public abstract interface ProgressModel
		extends UIComponent {
	public abstract int getProgressValue();

	public abstract void setProgressValue(int _progressValue);

	public abstract int getMinProgress();

	public abstract int getMaxProgress();

	public abstract void setMinProgress(int _minProgress);

	public abstract void setMaxProgress(int _maxProgress);

	public abstract void setProgressValue(int _progressValue, int _min, int _max);
}
