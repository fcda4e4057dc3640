/*
 * Buffered stream that, once detectEncoding() is called, looks at the first bytes for a byte order
 * mark, records the matching FileEncoding and skips the mark so later reads start at the text.
 * Call it before any other read, since it inspects the current position.
 */
package fr.pcsoft.wdjava.file;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Flux d'un fichier texte : detectEncoding() lit sa marque d'ordre des octets (BOM) et la saute.
 */
public class EncodingInputStream extends BufferedInputStream
{
	private FileEncoding encoding = null;

	public EncodingInputStream(InputStream in)
	{
		super(in);
	}

	public void detectEncoding() throws IOException
	{
		// The mark covers the 3 bytes read next, so reset() can rewind to them.
		mark(3);
		byte[] debut = new byte[3];
		int lu = 0;
		// read may return fewer bytes than asked, so it loops until 3 bytes or end of stream; lu
		// then holds the count actually read.
		for (int n; lu < 3 && (n = read(debut, lu, 3 - lu)) > 0; lu += n) {
		}
		reset();
		encoding = FileEncoding.fromBom(debut, lu);
		if (encoding != null) {
			// Only a recognised mark is skipped; with no mark the stream stays at the first byte.
			skip(encoding.getMarkLength());
		}
	}

	// Encodage reconnu, null sans marque
	public FileEncoding getEncoding()
	{
		return encoding;
	}
}
