/*
 * Adds a border object and its visibility flag to FontStyle. On Android it keeps the border's
 * color matched to the KEY_3 color, both when that color is set and when the border is resolved
 * while the color is UNSET.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.Font;

public class CadreStyle extends FontStyle {

	private Cadre border      = null;
	private boolean visible = Boolean.FALSE;

	@Override
	public void setRaw(int key, Object value) {
		switch (key) {
			case StyleSet.KEY_CADRE:
				this.border = (Cadre) value;
				break;
			case StyleSet.KEY_5:
				// The value must be a non-null Boolean, since it is unboxed into the field.
				this.visible = (Boolean) value;
				break;
			case StyleSet.KEY_3:
				this.cadre = (RgbColor) value;
				// The stored border is recolored with the color's ARGB value only on Android;
				// elsewhere only the color is kept.
				if (PlatformUtils.getPlatform() == Platform.ANDROID) {
					if (this.cadre != null) {
						if (this.border != null) {
							this.border.setColor(this.cadre.getArgb());
						}
					}
				}
				break;
			default:
				super.setRaw(key, value);
				break;
		}
	}

	public CadreStyle(Cadre border, Font font, RgbColor frame, RgbColor cadreFrame) {
		super(font, frame, cadreFrame);
		if (border != null && border.isVisible()) {
			this.visible = Boolean.TRUE;
		}
		this.border = border;
	}

	@Override
	public Object getRaw(int key) {
		switch (key) {
			case StyleSet.KEY_CADRE:
				return this.border;
			case StyleSet.KEY_5:
				return this.visible;
			default:
				return super.getRaw(key);
		}
	}

	public CadreStyle() {
		this.visible = Boolean.FALSE;
		this.border = null;
	}

	@Override
	public Object getValue(int key, boolean flag) {
		Object value = super.getValue(key, flag);

		if (PlatformUtils.getPlatform() == Platform.ANDROID && flag && key == KEY_CADRE) {
			// Under the UNSET marker, the resolved border, possibly the parent's own object, is
			// recolored with the KEY_3 color resolved through the parent chain.
			if (this.cadre == StyleSet.UNSET) {
				if (value != null) {
					RgbColor cadretouse = (RgbColor) getValue(KEY_3, true);
					if (cadretouse != null) {
						((Cadre) value).setColor(cadretouse.getArgb());
					}
				}
			}
		}

		return value;
	}

	@Override
	public void reset() {
		super.reset();
		Cadre border = this.border;
		if (border != null) {
			if (border instanceof Cadre) {
				border.release();
			}
			this.border = null;
		}
	}
}
