/*
 * Exposes the X values by category index; ChartModel.getXValues returns one that clamps the index
 * to the stored values.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * The values of the X axis (one per category index).
 */
public interface ValueRange {
	int getNbValues();

	double getValue(int index);
}
