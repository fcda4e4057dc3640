/*
 * Wraps an element index of a PageGraphics as a PaintItem. activate() asks the graphics to
 * activate that element. setValue and release do nothing, isSelected always returns false, and
 * getAlpha always reports full opacity, 255.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.PaintItem;

class PaintHandle implements PaintItem {
	int index;
	final PageGraphics graphics;

	public PaintHandle(PageGraphics graphics, int i) {
		super();
		this.index = 0;
		this.graphics = graphics;
		this.index = i;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void activate() {
		graphics.activateElement(index, true);
	}

	@Override
	public void setValue(int v) {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	public int getAlpha() {
		return 255;
	}

}
