/*
 * Reuses the line renderer's points and markers and only changes how each series' line is drawn.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

/**
 * Draws the area series of a cartesian chart: the line of the series with the area between it and the X axis
 * filled in a lighter colour.
 */
class AreaSeriesRenderer extends LineSeriesRenderer {
	AreaSeriesRenderer(CartesianRenderer r) {
		super(r);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.AREA;
	}

	@Override
	protected void drawLine(Canvas canvas, WDChartSeries serie, Path ligne, SeriesLongValues points) {
		// Pixel of value 0 on the axis the series uses, the edge the area closes down to.
		int base = serie.isOnSecondaryAxis() ? renderer.secondaryYToPixel(0) : renderer.yToPixel(0);
		Path surface = new Path(ligne);
		// The path runs from the last point down to the base, across to the first point's x, and
		// closes: points at x 10 and 90 with base 200 add (90,200) and then (10,200).
		surface.lineTo((int) (points.get(points.size() - 1) >> 32), base);
		surface.lineTo((int) (points.get(0) >> 32), base);
		surface.close();
		int couleur = serie.getColor().getArgb();
		renderer.drawPathWithFill(canvas, surface, couleur, ColorUtils.getLighter(couleur).getArgb(), serie.getLineThickness(), serie.getAlpha());
		renderer.paint.setStyle(Paint.Style.STROKE);
	}
}
