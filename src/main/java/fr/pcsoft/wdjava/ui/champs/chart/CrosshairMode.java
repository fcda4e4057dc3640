/*
 * Touch display modes of a chart, from a single point up to every series.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * What a touch on a chart shows: the point under the finger, crosshairs through it, or crosshairs on every series.
 */
public enum CrosshairMode {
	SIMPLE, CROSSHAIRS, MULTIPLE_CROSSHAIRS
}
