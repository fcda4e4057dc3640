/*
 * Computes the rectangle of each bar in a stacked bar chart. baseOf adds up, at one point, the
 * values of the earlier series of the same type that have the same sign. barRect turns that base,
 * and the base plus the bar's own value, into pixels on the Y axis the series uses. Each bar then
 * spans those two positions inside its category slot.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Draws the stacked bar series: one bar per category slot, each series standing on the ones before it (positive
 * values upwards, negative ones downwards).
 */
class StackedBarSeriesRenderer extends BarSeriesRenderer {
	StackedBarSeriesRenderer(CartesianRenderer r) {
		super(r);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.STACKED_BAR;
	}

	/**
	 * The base is the sum, at the point, of the series ranked before this one (rank from rankOf,
	 * series looked up by rank among STACKED_BAR series) whose value has this bar's sign; a value
	 * of 0 counts as positive. Example: ranks 0, 1, 2 hold 3, -2, 4 at the point, so rank 2 stands
	 * on 3 and rank 1 stands on 0.
	 */
	@Override
	protected double baseOf(int idxSerie, int idxPoint) {
		ChartModel model = renderer.getSeriesModel();
		double valeur = model.getSeries(idxSerie, false).getValueAt(idxPoint);
		double base = 0;
		for (int k = 0, rang = rankOf(idxSerie); k < rang; k++) {
			double v = model.getSeries(model.getSeriesIndex(k, getChartType()), false).getValueAt(idxPoint);
			if ((v < 0) == (valeur < 0)) {
				base += v;
			}
		}
		return base;
	}

	@Override
	protected void barRect(int idxSerie, int idxPoint, Rect out) {
		WDChartSeries serie = renderer.getSeriesModel().getSeries(idxSerie, false);
		double slot = renderer.getXScale();
		// The bar starts a fifth of the slot past the slot's left pixel and is 0.6 of the slot
		// wide, at least 1 pixel. For a 50-pixel slot, the bar starts 10 pixels in and is 30 wide.
		int left = (int) Math.round(renderer.getPixelForIndex(idxPoint) + slot * 0.2);
		double base = baseOf(idxSerie, idxPoint);
		// Both ends are scaled by getScale() before the axis converts them to pixels.
		double haut = (base + serie.getValueAt(idxPoint)) * renderer.getScale();
		double bas = base * renderer.getScale();
		boolean secondary = serie.isOnSecondaryAxis();
		int y1 = secondary ? renderer.secondaryYToPixel(haut) : renderer.yToPixel(haut);
		int y0 = secondary ? renderer.secondaryYToPixel(bas) : renderer.yToPixel(bas);
		// min/max puts the smaller pixel on top, so the rectangle is well formed for bars going up
		// and for bars going down.
		out.set(left, Math.min(y0, y1), left + Math.max(1, (int) Math.round(slot * 0.6)), Math.max(y0, y1));
	}
}
