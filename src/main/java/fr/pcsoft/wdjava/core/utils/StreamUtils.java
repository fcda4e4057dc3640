/*
 * Opens text files with encoding detection, copies streams into files, and closes resources while
 * ignoring errors. copy and its aliases always close the file they write but never the input
 * stream.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.file.EncodingInputStream;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Flux : ouverture d'un fichier texte, copie dans un fichier, fermeture.
 */
public class StreamUtils
{
	/**
	 * Ouvre le fichier, sa marque d'encodage (BOM) sautée ; encodage (s'il est donné) reçoit l'encodage reconnu.
	 */
	public static InputStream openInputStream(File f, ValueHolder<FileEncoding> encodage) throws FileException
	{
		try {
			// detectEncoding runs before the stream is returned, so the caller reads from after
			// the byte order mark.
			EncodingInputStream in = new EncodingInputStream(new FileInputStream(f));
			in.detectEncoding();
			// encodage is optional; null skips reporting the encoding.
			if (encodage != null) {
				encodage.set(in.getEncoding());
			}
			return in;
		}
		catch (IOException e) {
			// Every IOException, including a missing file reported by FileInputStream, becomes a
			// FileException carrying the same message.
			throw new FileException(1, e.getMessage());
		}
	}

	public static void closeQuietly(Closeable c)
	{
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
				// fermeture sans suite
			}
		}
	}

	// Copie le flux dans le fichier (remplacé) ; le flux reste ouvert
	public static void copy(InputStream in, File f) throws IOException
	{
		// FileOutputStream truncates an existing file before writing.
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] tampon = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(tampon)) > 0;) {
				out.write(tampon, 0, n);
			}
		}
		finally {
			// The file is closed even when a read or write throws; the exception still propagates.
			out.close();
		}
	}

	public static void copyToFile(InputStream in, File f) throws IOException
	{
		copy(in, f);
	}

	public static void writeToFile(InputStream in, File f) throws IOException
	{
		copy(in, f);
	}
}
