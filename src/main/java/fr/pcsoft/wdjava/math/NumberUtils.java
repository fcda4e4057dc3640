/*
 * Rounds to the nearest multiple of a step through Math.round, so halves go up; e.g. value 7.3
 * with step 0.5 gives round(14.6) = 15, times 0.5 = 7.5.
 */
package fr.pcsoft.wdjava.math;

/**
 * Rounding helpers.
 */
public final class NumberUtils {
	/** The multiple of step nearest to value (value itself when step is 0). */
	public static double roundToMultiple(double value, double step) {
		return step == 0 ? value : Math.round(value / step) * step;
	}

	private NumberUtils() {
	}
}
