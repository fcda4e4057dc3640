/*
 * Supplies the regular Courier standard font. Its name and program come from FontName.COURIER, and
 * load() fills the bounding box, offsets and default glyph width when StandardFont.getFont finds
 * no metrics yet.
 */
package fr.pcsoft.wdjava.print.font;

class CourierFont extends StandardFont {

	/**
	 * Constructeur par défaut de la classe
	 */
	CourierFont() {
		super();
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
		return FontName.COURIER;
	}

	@Override
	protected void load() {
		minX = -23F;
		minY = -250F;
		maxX = 715F;
		maxY = 805F;
		offsetX = -100F;
		offsetY = 50F;
		defaultGlyph = 600;
	}
}
