/*
 * Supplies the bold oblique Courier standard font. Its name and program come from
 * FontName.COURIER_BOLD_OBLIQUE, and load() fills the bounding box, offsets and default glyph
 * width when StandardFont.getFont finds no metrics yet.
 */
package fr.pcsoft.wdjava.print.font;

class CourierBoldObliqueFont extends StandardFont {

	/**
	 * Constructeur par défaut de la classe
	 */
	CourierBoldObliqueFont() {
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
		return FontName.COURIER_BOLD_OBLIQUE;
	}

	@Override
	protected void load() {
		minX = -57F;
		minY = -250F;
		maxX = 869F;
		maxY = 801F;
		offsetX = -100F;
		offsetY = 50F;
		defaultGlyph = 600;
	}
}
