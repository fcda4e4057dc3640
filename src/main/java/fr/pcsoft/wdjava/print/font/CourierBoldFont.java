/*
 * Supplies the bold Courier standard font. Its name and program come from FontName.COURIER_BOLD,
 * and load() fills the bounding box, offsets and default glyph width when StandardFont.getFont
 * finds no metrics yet.
 */
package fr.pcsoft.wdjava.print.font;

class CourierBoldFont extends StandardFont {

	/**
	 * Constructeur par défaut de la classe
	 */
	CourierBoldFont() {
	}

	@Override
	public FontProgram getProgram() {
		return getFontName().getEncoding();
	}

	@Override
	public String getName() {
		return getFontName().getName();
	}

	@Override
	public FontName getFontName() {
		return FontName.COURIER_BOLD;
	}

	@Override
	protected void load() {
		minX = -113F;
		minY = -250F;
		maxX = 749F;
		maxY = 801F;
		offsetX = -100F;
		offsetY = 50F;
		defaultGlyph = 600;
	}
}
