/*
 * Wraps a Bitmap and writes it to a file. The format is chosen from the end of the format string:
 * png, webp, or JPEG for anything else. Quality is bounded to 1..100, and any write or compression
 * failure is reported as a DrawingException.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.DrawingException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Peintre d'une image : le bitmap où l'on dessine, enregistrable dans un fichier.
 */
public class ImagePainter
{
	private final android.graphics.Bitmap bitmap;

	public ImagePainter(android.graphics.Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Enregistre l'image.
	 *
	 * @param path chemin du fichier.
	 * @param quality qualité de compression de 1 à 100 (0 : 100).
	 * @param resolution résolution en points par pouce (-9999 : celle de l'image ; Android n'en enregistre pas d'autre).
	 * @param format extension du format (png, webp ; jpg sinon).
	 */
	public void saveToFile(String path, int quality, int resolution, String format) throws DrawingException
	{
		// Lowercased so "PNG" matches, and tested with endsWith so "png" and "image.png" both
		// match. A null format becomes an empty string and therefore JPEG.
		String ext = format != null ? format.toLowerCase() : "";
		android.graphics.Bitmap.CompressFormat compressFormat = ext.endsWith("png") ? android.graphics.Bitmap.CompressFormat.PNG
			: (ext.endsWith("webp") ? android.graphics.Bitmap.CompressFormat.WEBP : android.graphics.Bitmap.CompressFormat.JPEG);
		// try-with-resources closes the file on every path, including when compression fails.
		try (OutputStream out = new FileOutputStream(path)) {
			// Quality 0 or below becomes 100 and anything above 100 is capped, so 0 gives 100, 75
			// stays 75 and 150 gives 100.
			if (!bitmap.compress(compressFormat, quality > 0 ? Math.min(quality, 100) : 100, out)) {
				// compress returned false, so the file may be left incomplete, and the path is
				// used as the error message.
				throw new DrawingException(path);
			}
		}
		catch (IOException e) {
			// An IOException, such as a file that cannot be opened, becomes a DrawingException
			// carrying the same message.
			throw new DrawingException(e.getMessage());
		}
	}
}
