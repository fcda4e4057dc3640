/*
 * Converts both ways with no scaling: a whole size comes back as the same float, and toUserSize
 * rounds, so 10.5 gives 11.
 */
package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.champs.ChampContainer;

/**
 * Font sizes between the ..PoliceTaille property of a field (whole points) and the size fonts hold (points).
 */
public final class FontSizeConverter {
	public static float toInternalSize(int taille, ChampContainer champ) {
		return taille;
	}

	public static int toUserSize(float taille, ChampContainer champ) {
		return Math.round(taille);
	}

	private FontSizeConverter() {
	}
}
