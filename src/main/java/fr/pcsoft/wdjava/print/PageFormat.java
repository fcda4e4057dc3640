/*
 * Immutable page size in centimetres. A4 is the shared 21 × 29.7 instance, and PdfPage builds its
 * own from the writer's size in points.
 */
package fr.pcsoft.wdjava.print;

/**
 * Format d'une page, en centimètres.
 */
public final class PageFormat
{
	public static final PageFormat A4 = new PageFormat(21.0, 29.7);

	private final double width;
	private final double height;

	public PageFormat(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}
}
