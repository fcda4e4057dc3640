/*
 * Stores a font, a KEY_FONT_STYLE color and two Integer sizes under KEY_6 and KEY_7, which default
 * to the shared constants 0 and 1. Unlike FontStyle, it answers unknown keys itself, returning
 * null on read and ignoring writes, so BaseStyle's logging is never reached.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.Font;

public class SizedStyle extends BaseStyle {

	public static final Integer DEFAULT_SIZE_ZERO = new Integer(0);
	public static final Integer DEFAULT_SIZE_ONE = new Integer(1);

	private Font       font;
	private RgbColor frame;
	private Integer   sizeValue;

	private Integer secondSizeValue;

	public SizedStyle(Font font, RgbColor frame, int sizeArg) {
		this.sizeValue = DEFAULT_SIZE_ZERO;
		this.secondSizeValue = DEFAULT_SIZE_ONE;
		this.font = font;
		this.frame = frame;
		// A new Integer is made only when the size differs from the default: sizeArg 0 keeps the
		// shared DEFAULT_SIZE_ZERO instance, while 3 allocates new Integer(3).
		if (sizeArg != this.sizeValue.intValue()) {
			this.sizeValue = new Integer(sizeArg);
		}

	}

	public SizedStyle(Font font, RgbColor frame) {
		this.sizeValue = DEFAULT_SIZE_ZERO;
		this.secondSizeValue = DEFAULT_SIZE_ONE;
		this.font = font;
		this.frame = frame;
	}

	public SizedStyle(Font font, RgbColor frame, int sizeArg, int secondSize) {
		this.sizeValue = DEFAULT_SIZE_ZERO;
		this.secondSizeValue = DEFAULT_SIZE_ONE;
		this.font = font;
		this.frame = frame;
		if (sizeArg != this.sizeValue.intValue()) {
			this.sizeValue = new Integer(sizeArg);
		}
		if (secondSize != this.secondSizeValue.intValue()) {
			this.secondSizeValue = new Integer(secondSize);
		}
	}

	@Override
	public Object getRaw(int key) {
		switch (key) {
			case KEY_FONT_STYLE:
				return this.frame;
			case KEY_FONT:
				return this.font;
			case KEY_6:
				return this.sizeValue;
			case KEY_7:
				return this.secondSizeValue;
			default:
				return null;
		}
	}

	@Override
	public void setRaw(int styleKey, Object value) {
		switch (styleKey) {
			case KEY_FONT_STYLE:
				this.frame= (RgbColor) value;
				break;
			case KEY_FONT:
				this.font = (Font) value;
				break;
			case KEY_6:
				this.sizeValue = (Integer) value;
				break;
			case KEY_7:
				this.secondSizeValue = (Integer) value;
				break;
		}
	}

	public SizedStyle() {
		this.sizeValue = DEFAULT_SIZE_ZERO;
		this.secondSizeValue = DEFAULT_SIZE_ONE;
	}

	@Override
	public void reset() {
		this.font = null;
		this.frame = null;
		this.sizeValue = null;
	}
}
