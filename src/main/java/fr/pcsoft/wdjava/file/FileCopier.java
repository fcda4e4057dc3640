/*
 * Copies a file's bytes to a destination, refusing by default to replace a file already there, and
 * reports success through a WL output value.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copie de fichiers.
 */
public class FileCopier
{
	/**
	 * Copie source dans destination ; sans bEcraser, une destination existante fait échouer la copie.
	 * bCopie reçoit vrai une fois la copie faite.
	 */
	public static void copy(File source, File destination, WDObjet bCopie, boolean bEcraser) throws IOException
	{
		if (destination.exists() && !bEcraser) {
			// The check runs before the source is opened, so a refused copy leaves the destination
			// untouched; the exception message is the destination path.
			throw new IOException(destination.getPath());
		}
		InputStream in = new FileInputStream(source);
		try {
			StreamUtils.copy(in, destination);
		}
		finally {
			// Closed in finally so the source is released even when the copy throws.
			StreamUtils.closeQuietly(in);
		}
		// Only reached after a successful copy; on any exception bCopie keeps its previous value.
		bCopie.setValeur(true);
	}
}
