/*
 * Abstract CadreStyle that passes its constructor arguments to CadreStyle and finds its parent
 * anew on each getParent call.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.WDFont;

/**
 * Style whose parent is chosen when a value is read: what it does not set itself comes from getCurrentStyle()
 * (e.g. the style of the kind of day a calendar cell shows at that moment).
 */
public abstract class DynamicStyle extends CadreStyle {

	public DynamicStyle() {
		super();
	}

	public DynamicStyle(Cadre border, WDFont font, RgbColor foreground, RgbColor background) {
		super(border, font, foreground, background);
	}

	public abstract StyleSet getCurrentStyle();

	@Override
	public StyleSet getParent() {
		StyleSet current = getCurrentStyle();
		// A current style that is this object itself gives null, so a style is never its own
		// parent.
		return current != this ? current : null;
	}
}
