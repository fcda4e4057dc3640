/*
 * Base class for the per-chart-type drawers that CartesianRenderer creates, keeping a
 * back-reference to it for scales and pixel conversions.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;

public abstract class SeriesRenderer implements ScaleCalculator {
	protected CartesianRenderer renderer;

	public SeriesRenderer(CartesianRenderer r) {
		this.renderer = r;
	}

	protected abstract void drawSeries(Canvas canvas, int currentIdx, ChartState state);
	/**
	 * Returns x in the high 32 bits and y in the low 32 bits, as drawExtra unpacks it.
	 */
	protected abstract long computePoint(double yValue, double yMin, int idxSerie, int idxPoint, boolean secondary);
	protected abstract ChartType getChartType();
	public abstract boolean canDraw(ChartState state);

}
