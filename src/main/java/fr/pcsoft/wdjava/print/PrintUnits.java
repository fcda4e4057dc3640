/*
 * Converts between centimetres and PDF points at 72 / 2.54 ≈ 28.35 points per centimetre; e.g. the
 * A4 width of 21 cm gives about 595.28 points.
 */
package fr.pcsoft.wdjava.print;

/**
 * Conversion entre centimètres et points PDF (1/72 de pouce).
 */
public final class PrintUnits
{
	private static final double POINTS_PAR_CM = 72.0 / 2.54;

	public static double toPdfUnits(double cm)
	{
		return cm * POINTS_PAR_CM;
	}

	public static double fromPdfUnits(double points)
	{
		return points / POINTS_PAR_CM;
	}
}
