/*
 * Lists the kinds of time-axis values; ChartAxis keeps one of them, and null marks an axis that is
 * not a time axis.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * What the values of a time axis are: dates, times of day, date-times or durations.
 */
public enum ValueKind {
	DATE, TIME, DATETIME, DURATION
}
