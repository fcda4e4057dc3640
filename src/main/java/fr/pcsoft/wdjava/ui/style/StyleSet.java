/*
 * Declares the key-indexed style contract: raw slot access, resolved lookup with parent fallback,
 * and queries on font style bits.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.RgbColor;

public interface StyleSet {
	int KEY_FONT_STYLE = 2;

	int KEY_512 = 512;
	int KEY_12 = 12;
	int KEY_10 = 10;
	int KEY_11 = 11;
	int KEY_63 = 63;
	int KEY_1 = 1;
	int KEY_8 = 8;
	int KEY_256 = 256;
	int KEY_0 = 0;
	int KEY_32 = 32;
	int KEY_7 = 7;
	/**
	 * Shares the value 1 with KEY_1, so both name the same slot; KEY_FONT and KEY_4, and
	 * KEY_FONT_STYLE and KEY_2, pair up the same way.
	 */
	int KEY_CADRE = 1;
	int KEY_5 = 5;
	int KEY_4 = 4;
	int KEY_FONT = 4;
	int KEY_3 = 3;
	int KEY_6 = 6;
	int KEY_16 = 16;
	int KEY_128 = 128;
	int KEY_2 = 2;

	// Marker value meaning that the color is taken from the parent style
	RgbColor UNSET = new RgbColor(0);

	StyleSet getParent();

	Object getOrDefault(int key, Object value);

	Object getValue(int key, boolean flag);

	boolean hasFlag(int key);

	Object getRaw(int key);

	void reset();

	void setRaw(int key, Object value);

	boolean toggleFlag(int key, boolean flag);

}
