/*
 * Chart and series kinds; each series renderer reports the kind it draws.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Kinds of chart (and of series in a cartesian chart).
 */
public enum ChartType {
	AREA, BAR, LINE, STACKED_BAR, DONUT, RADAR, PIE
}
