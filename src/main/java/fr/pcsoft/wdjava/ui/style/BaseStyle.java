/*
 * Resolves style values held in key-indexed slots: subclasses store them through getRaw and
 * setRaw, and getValue walks the parent chain for empty or UNSET slots, falling back on the
 * default font or a transparent color. Style bits live in the font under KEY_FONT. Keys that no
 * subclass handles end up here and are only logged.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.DynamicFont;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.font.FontHolder;

public abstract class BaseStyle implements StyleSet {
	private static final String[] STRINGS = new String[] {
			decrypt(toChars("")), decrypt(toChars("")) };

	@Override
	public final boolean toggleFlag(int key, boolean flag) {
		boolean result = false;
		FontHolder holder = (FontHolder) getValue(KEY_FONT, true);
		if (holder != null) {
			int style = holder.getStyle();
			setRaw(KEY_FONT, holder.deriveStyle(flag ? (key | style) : (style & ~key)));
			result = true;
		}
		return result;
	}

	@Override
	public Object getValue(int key, boolean flag) {
		Object raw = getRaw(key);

		if (raw == null && flag) {
			StyleSet parent = getParent();
			if (parent != null) {
				return parent.getValue(key, flag);
			}
			if (key == KEY_FONT) {
				return FontHolder.getDefaultFont();
			}
			return null;
		}
		if (flag && key == KEY_FONT) {
			Font font = (Font) raw;
			if (font.isDynamic()) {
				return ((DynamicFont) font).resolve(this);
			}
		}
		if (flag && raw == UNSET) {
			StyleSet parent = getParent();
			if (parent != null) {
				return parent.getValue(key, true);
			}
			return RgbColor.transparent();
		}

		return raw;
	}

	/**
	 * Follows only BaseStyle parents; any other parent type, or no parent, yields the default
	 * font.
	 */
	private Font getFontOrParent(boolean flag) {
		Font fontRaw = getFont();

		if (flag) {
			if (fontRaw == null) {
				StyleSet parent = getParent();

				if (parent != null && parent instanceof BaseStyle) {
					BaseStyle parentStyle = (BaseStyle) parent;
					return parentStyle.getFontOrParent(flag);
				}
				return FontHolder.getDefaultFont();
			}
			if (fontRaw.isDynamic()) {
				return ((DynamicFont) fontRaw).resolve(this);
			}
		}

		return fontRaw;
	}

	@Override
	public final boolean hasFlag(int key) {
		FontHolder font = (FontHolder) getValue(KEY_FONT, true);
		if (font != null) {
			return (key & font.getStyle()) > 0;
		}
		return false;
	}

	@Override
	public Object getRaw(int key) {
		// Reached for keys no subclass handles: the key is logged and null is returned, so
		// getValue treats the slot as empty.
		DebugLog.log(STRINGS[1] + key + STRINGS[0]);
		return null;
	}

	@Override
	public void setRaw(int key, Object value) {
		DebugLog.log(STRINGS[1] + key + STRINGS[0]);
	}

	@Override
	public Object getOrDefault(int key, Object defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : value;
	}

	// Decodes an obfuscated string with a rotating XOR key
	private static String decrypt(char[] chars) {
		int size = chars.length;

		for (int i = 0; size > i; i++) {
			char ch = chars[i];
			char mask;

			switch (i % 5) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 101;
					break;
				default:
					mask = 34;
			}

			chars[i] = (char) (ch ^ mask);
		}

		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ 34);
		}
		return result;
	}

	@Override
	public StyleSet getParent() {
		return null;
	}

	protected void onFontChanged(Font newFont) {
	}

	protected Font getFont() {
		return null;
	}

}
