/*
 * Turns each series into packed pixel points through computePoint, draws them as one path with
 * markers on top, and finds the nearest point for a touch by squared distance; AreaSeriesRenderer
 * reuses all of it and only replaces drawLine.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.IntArrayView;
import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * Draws the line series of a cartesian chart: a line through the points (x of the category, y of the value,
 * scaled by the entry animation) and their markers; a touch finds the nearest point.
 */
class LineSeriesRenderer extends SeriesRenderer {
	LineSeriesRenderer(CartesianRenderer r) {
		super(r);
	}

	/** Pixel of a point: x in the high 32 bits, y in the low ones. */
	@Override
	protected long computePoint(double yValue, double yMin, int idxSerie, int idxPoint, boolean secondary) {
		int x = renderer.getPixelForIndex(idxPoint);
		// The value is multiplied by getScale before mapping, so during the entry animation the
		// points rise toward their final y.
		double v = yValue * renderer.getScale();
		int y = secondary ? renderer.secondaryYToPixel(v) : renderer.yToPixel(v);
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.LINE;
	}

	@Override
	public boolean canDraw(ChartState state) {
		return renderer.getSeriesModel().getNbSeriesOfType(getChartType()) > 0;
	}

	/** The pixels of the points of a series, computed once. */
	final SeriesLongValues points(WDChartSeries serie) {
		boolean secondary = serie.isOnSecondaryAxis();
		// Each call builds a new SeriesLongValues over the series, with the y-axis minimum of the
		// axis that series is on.
		return new SeriesLongValues(this, serie.getNbValues(), serie, renderer.getYAxisMin(secondary), secondary);
	}

	@Override
	protected void drawSeries(Canvas canvas, int currentIdx, ChartState state) {
		WDChartSeries serie = renderer.getSeriesModel().getSeries(currentIdx, false);
		SeriesLongValues points = points(serie);
		int n = points.size();
		// A series with no values draws neither line nor markers.
		if (n == 0) {
			return;
		}
		Path ligne = new Path();
		IntArrayView indices = new IntArrayView(n);
		// Holds the x and y of each point one after the other, so it needs two slots per point.
		IntArrayView coords = new IntArrayView(2 * n);
		for (int i = 0; i < n; i++) {
			long p = points.get(i);
			int x = (int) (p >> 32);
			int y = (int) p;
			if (i == 0) {
				ligne.moveTo(x, y);
			} else {
				ligne.lineTo(x, y);
			}
			indices.add(i);
			coords.add(x);
			coords.add(y);
		}
		// The line is drawn first so the markers drawn after it sit on top.
		drawLine(canvas, serie, ligne, points);
		Paint paint = renderer.paint;
		// Clears any dash effect applyLineStyle put on the shared paint, so the markers are not
		// drawn dashed.
		paint.setPathEffect(null);
		renderer.drawSeriesPoints(canvas, serie, indices, coords, state, new Path());
	}

	/** The line of the series (an area also fills below it). */
	protected void drawLine(Canvas canvas, WDChartSeries serie, Path ligne, SeriesLongValues points) {
		Paint paint = renderer.paint;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(serie.getColor().getArgb());
		paint.setAlpha(serie.getAlpha());
		paint.setStrokeWidth(serie.getLineThickness());
		renderer.applyLineStyle(serie);
		canvas.drawPath(ligne, paint);
		paint.setAlpha(255);
	}

	/** The point (high 32 bits) and series (low ones) nearest to x, y; within touch reach unless any will do. */
	@Override
	public long hitTest(int x, int y, boolean nearestOnly) {
		ChartModel model = renderer.getSeriesModel();
		long best = -1L;
		long bestDist = Long.MAX_VALUE;
		for (int k = 0, n = model.getNbSeriesOfType(getChartType()); k < n; k++) {
			int idx = model.getSeriesIndex(k, getChartType());
			SeriesLongValues points = points(model.getSeries(idx, false));
			for (int i = 0; i < points.size(); i++) {
				long p = points.get(i);
				// The differences are kept in long so squaring them cannot overflow an int.
				long dx = (int) (p >> 32) - x;
				long dy = (int) p - y;
				long d = dx * dx + dy * dy;
				// Strict less-than keeps the first point found on a tie, so earlier series and
				// points win.
				if (d < bestDist) {
					bestDist = d;
					best = ((long) i << 32) | (idx & 0xFFFFFFFFL);
				}
			}
		}
		// The reach is three touch slops: with a slop of 8 px, a point farther than 24 px away (a
		// squared distance above 576) is rejected when nearestOnly is set.
		int reach = 3 * DensityUtils.touchSlop;
		// Without nearestOnly the nearest point is returned at any distance; -1 stays when no
		// series of this type has a point.
		if (best == -1L || (nearestOnly && bestDist > (long) reach * reach)) {
			return -1L;
		}
		return best;
	}

	@Override
	public int getItemIndexAt(int x, int y) {
		long l = hitTest(x, y, true);
		return l == -1L ? -1 : (int) (l >> 32);
	}

	@Override
	public int getSeriesIndexAt(int x, int y) {
		long l = hitTest(x, y, true);
		return l == -1L ? -1 : (int) l;
	}

	/** Puts the tooltip above and right of the point. */
	@Override
	public boolean positionTooltip(Bounds bulle, int pointIdx, int serieIdx, ChartState state) {
		WDChartSeries serie = renderer.getSeriesModel().getSeries(serieIdx, false);
		if (pointIdx >= serie.getNbValues()) {
			return false;
		}
		// Recomputes the point's pixel with the current scale, so the tooltip follows the animated
		// position.
		long p = computePoint(serie.getValueAt(pointIdx), 0, serieIdx, pointIdx, serie.isOnSecondaryAxis());
		// The tooltip's bottom sits tooltipMargin above the point and its left edge tooltipMargin
		// to its right.
		bulle.setPosition((int) (p >> 32) + ChartComponent.tooltipMargin, (int) p - bulle.getHeight() - ChartComponent.tooltipMargin, true);
		return true;
	}
}
