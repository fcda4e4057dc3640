/*
 * Caches one long per index of a series. A subclass supplies valueAt, and the first get() fills an
 * array of nbValues entries, so valueAt runs exactly once per index.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Values computed once per index of a series (e.g. the pixel positions of its points), read through get().
 */
public abstract class SeriesValues {
	protected final int nbValues;
	private long[] cache = null;

	protected SeriesValues(int nbValues) {
		this.nbValues = nbValues;
	}

	protected abstract long valueAt(int index);

	public final int size() {
		return nbValues;
	}

	public final long get(int index) {
		// The whole array is filled on the first read, so later changes to what valueAt reads are
		// not seen. An index outside 0..nbValues-1 throws ArrayIndexOutOfBoundsException.
		if (cache == null) {
			cache = new long[nbValues];
			for (int i = 0; i < nbValues; i++) {
				cache[i] = valueAt(i);
			}
		}
		return cache[index];
	}
}
