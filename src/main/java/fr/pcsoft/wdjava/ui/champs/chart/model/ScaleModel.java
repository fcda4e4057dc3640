/*
 * Reads an axis value by index; ChartAxis gives the X values, truncated to long.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * The values of an axis by index (time axes: milliseconds).
 */
public interface ScaleModel {
	long getValue(int index);
}
