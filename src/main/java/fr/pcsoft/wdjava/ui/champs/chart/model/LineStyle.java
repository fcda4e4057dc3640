package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Stroke of the line of a series.
 */
public enum LineStyle {
	/**
	 * The strokes a series line can use; WDChartSeries starts with SOLID.
	 */
	SOLID, DASH, DOT, DASH_DOT
}
