/*
 * Stores a font, a KEY_FONT_STYLE color and a KEY_3 color in three slots, and passes every other
 * key to BaseStyle.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.Font;

public class FontStyle extends BaseStyle {
	private Font       font;
	private RgbColor frame;
	/**
	 * Protected so that CadreStyle can read and set it directly.
	 */
	protected RgbColor cadre;

	public FontStyle(Font font, RgbColor frame, RgbColor cadre) {
		this.font = font;
		this.frame = frame;
		this.cadre = cadre;
	}

	public FontStyle() {
		this.font = null;
		this.frame = null;
		this.cadre = null;
	}

	@Override
	public void setRaw(int key, Object value) {
		switch (key) {
			case StyleSet.KEY_FONT_STYLE:
				this.frame = (RgbColor) value;
				return;
			case StyleSet.KEY_FONT:
				this.font = (Font) value;
				return;
			case StyleSet.KEY_3:
				this.cadre = (RgbColor) value;
				return;
			default:
				super.setRaw(key, value);
		}
	}

	@Override
	public void reset() {
		this.font = null;
		this.frame = null;
		this.cadre = null;
	}

	@Override
	public Object getRaw(int key) {
		switch (key) {
			case StyleSet.KEY_FONT_STYLE:
				return this.frame;
			case StyleSet.KEY_FONT:
				return this.font;
			case StyleSet.KEY_3:
				return this.cadre;
			default:
				return super.getRaw(key);
		}
	}
}
