/*
 * Derives a file's MIME type from its extension through Android's MimeTypeMap, and tells which
 * files exports leave out.
 */
package fr.pcsoft.wdjava.file;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Type des fichiers d'après leur extension.
 */
public class FileTypeUtils
{
	// Type MIME du fichier, "application/octet-stream" s'il est inconnu
	public static String getMimeType(File f)
	{
		String extension = FileUtils.extractPart(f.getPath(), FileUtils.PART_EXTENSION);
		// Needs the dot plus at least one character, e.g. "photo.JPG" gives ".JPG", then "jpg" is
		// looked up, while a name without extension goes straight to the default.
		String type = extension.length() > 1 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase()) : null;
		return type != null ? type : "application/octet-stream";
	}

	// Fichiers cachés (nom commençant par un point) : exclus des exports
	public static boolean isExcluded(File f)
	{
		return f.getName().startsWith(".");
	}
}
