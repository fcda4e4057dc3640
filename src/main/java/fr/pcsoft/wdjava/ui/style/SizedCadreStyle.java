/*
 * Adds a border, its visibility flag and a KEY_3 color to SizedStyle, which has no KEY_3 slot of
 * its own. On Android it keeps the border's color matched to that color when the color is set or
 * when the border is resolved while the color is UNSET.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.Font;

public class SizedCadreStyle extends SizedStyle {

	private Cadre border       = null;
	private boolean visible = Boolean.FALSE;
	private RgbColor frame2      = null;

	@Override
	public Object getValue(int key, boolean flag) {
		Object value = super.getValue(key, flag);
		if (PlatformUtils.getPlatform() == Platform.ANDROID && key == KEY_CADRE) {
			if (flag) {
				// Only the UNSET marker triggers recoloring; the KEY_3 color is then resolved
				// through the parent chain, so an inherited border object may be recolored too.
				if (this.frame2 == StyleSet.UNSET) {
					if (value != null) {
						RgbColor cadretouse = (RgbColor) getValue(KEY_3, true);
						if (cadretouse != null) {
							((Cadre) value).setColor(cadretouse.getArgb());
						}
					}
				}
			}
		}

		return value;
	}

	public SizedCadreStyle(Cadre border, Font font, RgbColor frame, RgbColor cadre2, int sizeArg, int borderSet) {
		// borderSet becomes the second size slot, KEY_7, in SizedStyle.
		super(font, frame, sizeArg, borderSet);
		this.visible = Boolean.FALSE;
		this.border = null;
		this.frame2 = null;
		if (border != null && border.isVisible()) {
			this.visible = Boolean.TRUE;
		}

		this.border = border;
		this.frame2 = cadre2;

	}

	public SizedCadreStyle() {
		this.visible = Boolean.FALSE;
		this.border = null;
		this.frame2 = null;
	}

	@Override
	public void reset() {
		super.reset();
		// The border is released before its reference is dropped; the visibility flag keeps its
		// value.
		Cadre border = this.border;
		if (border != null) {
			if (border instanceof Cadre) {
				border.release();
			}
			this.border = null;
		}
		this.frame2 = null;
	}

	@Override
	public void setRaw(int key, Object value) {
		switch (key) {
			case KEY_CADRE:
				this.border = (Cadre) value;
				break;
			case KEY_5:
				this.visible = (Boolean) value;
				break;
			case KEY_3:
				this.frame2 = (RgbColor) value;
				if (PlatformUtils.getPlatform() == Platform.ANDROID) {
					if (this.frame2 != null) {
						if (this.border != null) {
							this.border.setColor(this.frame2.getArgb());
						}
					}
				}
				break;
			default:
				super.setRaw(key, value);
				break;
		}
	}

	@Override
	public Object getRaw(int key) {
		switch (key) {
			case KEY_CADRE:
				return this.border;
			case KEY_5:
				return this.visible;
			case KEY_3:
				// Answered here because SizedStyle.getRaw returns null for KEY_3.
				return this.frame2;
			default:
				return super.getRaw(key);
		}
	}
}
