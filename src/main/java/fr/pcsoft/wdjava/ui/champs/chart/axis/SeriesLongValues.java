/*
 * Supplies the per-index values of one series by handing each raw value to the line renderer's
 * computePoint, together with the origin, the inherited value count and the axis flag fixed at
 * construction.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesValues;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Series values computed by the line renderer for each index of a series.
 */
class SeriesLongValues extends SeriesValues {
	
	private final LineSeriesRenderer outer;
	private final WDChartSeries series;
	private final double yOriginValue;
	/**
	 * Passed with every lookup so computePoint knows whether the series belongs to the secondary
	 * axis.
	 */
	private final boolean onSecondaryAxis;
	
	SeriesLongValues(final LineSeriesRenderer pRenderer,int pNbValues,final WDChartSeries pSerie,final double pYOriginValue,final boolean pOnSecondaryaxis) {
		super(pNbValues);
		outer = pRenderer;
		series = pSerie;
		yOriginValue = pYOriginValue;
		onSecondaryAxis = pOnSecondaryaxis;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.chart.model.SeriesValues#valueAt(int)
	 */
	@Override
	protected long valueAt(int index) {
		// Nothing is cached, so each call recomputes the value.
		return outer.computePoint(series.getValueAt(index), yOriginValue, nbValues, index, onSecondaryAxis);
	}
}
