/*
 * Describes one axis of a cartesian chart from the data in its ChartModel. Its AxisId decides its
 * orientation, whether it is secondary, and whether it is the category axis or a value axis. Its
 * range is computed afresh on each call by scanning the series, so it always follows the current
 * values. The start/end value and index getters all return that same range.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueKind;

/**
 * An axis of a cartesian chart. The X axis is a category axis (one index per value of the series, or the X
 * values of a time axis); the Y axes are value axes whose range covers the values of their series (and 0).
 */
public class ChartAxis implements ScaleModel {
	private final ChartModel model;
	private final AxisId id;
	/**
	 * Origin stays 0 until setOrigin is called.
	 */
	private double origin = 0;
	/**
	 * Null until setValueKind; a non-null kind turns on the time-axis branch of getMinValue.
	 */
	private ValueKind valueKind = null;
	private boolean overflow = false;
	private boolean integer = false;

	ChartAxis(ChartModel model, AxisId id) {
		this.model = model;
		this.id = id;
	}

	public AxisId getId() {
		return id;
	}

	public AxisOrientation getOrientation() {
		return id == AxisId.X || id == AxisId.X2 ? AxisOrientation.HORIZONTAL : AxisOrientation.VERTICAL;
	}

	public boolean isSecondary() {
		return id == AxisId.X2 || id == AxisId.Y2;
	}

	public boolean isMainAxis() {
		return !isSecondary();
	}

	public boolean isCategoryAxis() {
		return getOrientation() == AxisOrientation.HORIZONTAL;
	}

	public boolean isValueAxis() {
		return !isCategoryAxis();
	}

	/** Integer values only: the category axis, or a value axis declared integer. */
	public boolean isIntegerAxis(ChartState state) {
		// The state argument is not read; the result depends only on the orientation and the
		// integer flag.
		return isCategoryAxis() || integer;
	}

	public void setInteger(boolean integer) {
		this.integer = integer;
	}

	/** Bars may be drawn past the ends of the axis. */
	public boolean allowsOverflow() {
		return overflow;
	}

	public void setOverflow(boolean overflow) {
		this.overflow = overflow;
	}

	public double getMin() {
		if (isCategoryAxis()) {
			return 0;
		}
		// Starting at 0 keeps 0 inside the range. Example: values 3 and 7 give 0 to 7; values -2
		// and 5 give -2 to 5.
		double min = 0;
		for (int s = 0; s < model.getNbSeries(); s++) {
			WDChartSeries serie = model.getSeries(s, false);
			// Only the series on this axis count: the secondary Y axis reads the secondary series,
			// and the main one reads the rest.
			if (serie.isOnSecondaryAxis() == isSecondary()) {
				for (int i = 0; i < serie.getNbValues(); i++) {
					min = Math.min(min, serie.getValueAt(i));
				}
			}
		}
		return min;
	}

	public double getMax() {
		if (isCategoryAxis()) {
			// With n categories the indices run from 0 to n-1; with none the range is 0 to 0.
			return Math.max(0, model.getCategoryCount() - 1);
		}
		double max = 0;
		for (int s = 0; s < model.getNbSeries(); s++) {
			WDChartSeries serie = model.getSeries(s, false);
			if (serie.isOnSecondaryAxis() == isSecondary()) {
				for (int i = 0; i < serie.getNbValues(); i++) {
					max = Math.max(max, serie.getValueAt(i));
				}
			}
		}
		return max;
	}

	/** First value shown (the X values of a time axis: the first of them). */
	public double getMinValue() {
		if (valueKind != null && model.getXValues().getNbValues() > 0) {
			return model.getXValues().getValue(0);
		}
		return getMin();
	}

	public double getStartValue() {
		return getMin();
	}

	public double getEndValue() {
		return getMax();
	}

	public double getStartIndex() {
		return getMin();
	}

	public double getEndIndex() {
		return getMax();
	}

	public double getOrigin() {
		return origin;
	}

	public void setOrigin(double origin) {
		this.origin = origin;
	}

	public ChartModel getChartModel() {
		return model;
	}

	/** Kind of the values of a time axis, null for other axes. */
	public ValueKind getValueKind() {
		return valueKind;
	}

	public Object getTimeType() {
		return valueKind;
	}

	public void setValueKind(ValueKind kind) {
		valueKind = kind;
	}

	public ChartAxis getAxisData() {
		return this;
	}

	public ScaleModel getScaleModel() {
		return this;
	}

	/** X value at an index (milliseconds on a time axis). */
	@Override
	public long getValue(int index) {
		// getValue clamps the index to the stored X values, and the cast to long drops any
		// fraction.
		return (long) model.getXValues().getValue(index);
	}
}
