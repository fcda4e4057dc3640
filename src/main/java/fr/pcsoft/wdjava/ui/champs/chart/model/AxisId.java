/*
 * Names the four axes; ChartAxis makes X and X2 horizontal, and X2 and Y2 secondary.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * The axes of a cartesian chart: main and secondary X and Y.
 */
public enum AxisId {
	X, X2, Y, Y2
}
