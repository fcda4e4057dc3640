package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Marker drawn on the points of a series.
 */
public enum PointStyle {
	/**
	 * The point markers a series can use; WDChartSeries starts with NONE, so no markers are drawn
	 * until setPoints.
	 */
	NONE, CIRCLE, CROSS, DIAMOND, SQUARE, TRIANGLE
}
