/*
 * Holds everything a chart draws: its series, the category labels, the X values of a time axis,
 * three axis objects and the ChartState. Axes are built once with the model and read their ranges
 * back from it. The secondary Y axis only counts while at least one series is on it, and that is
 * rechecked on every call. Animation state moves from prepared and running to finished and never
 * goes back to unprepared.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.RgbColor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The data of a chart: its series, the labels of its categories (and the X values of a time axis), its axes and
 * its settings (ChartState). A chart's entry animation is prepared once, then finished.
 */
public class ChartModel {
	/**
	 * getColor cycles through these colours by index, so index 9 gets the same colour as index 1.
	 */
	private static final int[] PALETTE = {0xFF4472C4, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF5B9BD5, 0xFF70AD47, 0xFF264478, 0xFF9E480E};

	private final ChartState state;
	private final ArrayList<WDChartSeries> series = new ArrayList<WDChartSeries>();
	private final ArrayList<String> labels = new ArrayList<String>();
	/**
	 * Empty until setXValues, so getNbValues of getXValues is 0 by default.
	 */
	private double[] xValues = new double[0];
	private final ChartAxis xAxis = new ChartAxis(this, AxisId.X);
	private final ChartAxis yAxis = new ChartAxis(this, AxisId.Y);
	private final ChartAxis y2Axis = new ChartAxis(this, AxisId.Y2);
	private boolean animationPrepared = false;
	private boolean animationRunning = false;

	public ChartModel(ChartState state) {
		this.state = state;
	}

	public ChartState getState() {
		return state;
	}

	public void addSeries(WDChartSeries serie) {
		series.add(serie);
	}

	public void addLabel(String label) {
		labels.add(label);
	}

	/** X values of a time axis (milliseconds), one per category. */
	public void setXValues(double[] values) {
		// The copy means later changes to the caller's array do not reach the chart.
		xValues = values.clone();
	}

	public WDChartSeries getSeries(int index, boolean visibleOnly) {
		// visibleOnly is not read; the index counts every series added.
		return series.get(index);
	}

	public int getNbSeries() {
		return series.size();
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int getNbSeriesOfType(ChartType type) {
		int n = 0;
		for (WDChartSeries s : series) {
			if (s.getChartType() == type) {
				n++;
			}
		}
		return n;
	}

	public int getCountByType(ChartType type) {
		return getNbSeriesOfType(type);
	}

	/** Index among all series of the n-th series of the type, -1 if there is none. */
	public int getSeriesIndex(int n, ChartType type) {
		for (int i = 0; i < series.size(); i++) {
			// The post-decrement counts down only on series of the type. For types BAR, LINE, BAR
			// and n = 1, i = 0 compares 1 and leaves n at 0, LINE is skipped, and i = 2 compares 0
			// and returns 2.
			if (series.get(i).getChartType() == type && n-- == 0) {
				return i;
			}
		}
		return -1;
	}

	/** Number of categories: the most values of a series, or of labels. */
	int getCategoryCount() {
		// Labels count too, so a chart with labels but shorter series still has one category per
		// label.
		int n = labels.size();
		for (WDChartSeries s : series) {
			n = Math.max(n, s.getNbValues());
		}
		return n;
	}

	private boolean hasSecondaryAxis() {
		for (WDChartSeries s : series) {
			if (s.isOnSecondaryAxis()) {
				return true;
			}
		}
		return false;
	}

	public int getNbAxes() {
		return hasSecondaryAxis() ? 3 : 2;
	}

	/**
	 * A new list is built on each call, and Y2 is in it only while some series is on the secondary
	 * axis; X2 is never included.
	 */
	public Iterator<ChartAxis> getAxes() {
		ArrayList<ChartAxis> axes = new ArrayList<ChartAxis>();
		axes.add(xAxis);
		axes.add(yAxis);
		if (hasSecondaryAxis()) {
			axes.add(y2Axis);
		}
		return axes.iterator();
	}

	public ChartAxis getXAxis() {
		return xAxis;
	}

	public ChartAxis getAxis(AxisId id) {
		switch (id) {
			case X:
				return xAxis;
			case Y:
				return yAxis;
			case Y2:
				// X2 has no axis object in this model and falls to the default null, like Y2
				// without a secondary series.
				return hasSecondaryAxis() ? y2Axis : null;
			default:
				return null;
		}
	}

	public ValueRange getXValues() {
		// The anonymous view reads the xValues field on each access, so it sees values set after
		// it was handed out.
		return new ValueRange() {
			@Override
			public int getNbValues() {
				return xValues.length;
			}

			@Override
			public double getValue(int index) {
				// Out-of-range indices are clamped: -1 reads the first value and an index past the
				// end reads the last.
				return xValues[Math.max(0, Math.min(index, xValues.length - 1))];
			}
		};
	}

	/** Index of the last X value not after the value (0 if all are after it). */
	public int getIndexForValue(long value) {
		int index = 0;
		// The loop stops at the first value after the target, so it expects ascending X values.
		// For values 10, 20, 30, a value of 25 gives 1 and a value of 5 gives 0.
		for (int i = 0; i < xValues.length && xValues[i] <= value; i++) {
			index = i;
		}
		return index;
	}

	public String getLabel(int index) {
		// Any index outside the labels gives an empty label instead of an exception.
		return index >= 0 && index < labels.size() ? labels.get(index) : "";
	}

	public String getLabelAt(int index) {
		return getLabel(index);
	}

	/** Colour of a category (the slices of a pie). */
	public ColorSpec getColor(int index) {
		return new RgbColor(PALETTE[Math.abs(index) % PALETTE.length]);
	}

	public boolean isAnimationPrepared() {
		return animationPrepared;
	}

	public void prepareAnimation() {
		// Prepared stays true after finishAnimation, so isAnimationPrepared tells that the entry
		// animation has already been done.
		animationPrepared = true;
		animationRunning = true;
	}

	public void finishAnimation() {
		animationRunning = false;
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}
}
