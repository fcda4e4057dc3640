/*
 * Path and file helpers used across the runtime. Relative paths always go through getFile, which
 * anchors them to the application's default directory from AppContext. Path parts are chosen with
 * the PART_* bit flags and cut by extractPart, which many aliases forward to; several other
 * aliases forward to completePath. Reading helpers load a whole file into memory, turn IOException
 * into FileException, and readContent strips a byte order mark found by FileEncoding.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.Callback;
import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Chemins et fichiers. Un chemin relatif part du répertoire par défaut de l'application.
 * Parties d'un chemin (combinables) : PART_DRIVE, PART_DIRECTORY (avec son séparateur final), PART_NAME,
 * PART_EXTENSION (avec son point).
 */
public class FileUtils
{
	public static final int PART_DRIVE = 1;
	public static final int PART_DIRECTORY = 2;
	public static final int PART_NAME = 4;
	public static final int PART_EXTENSION = 8;

	public static File getDefaultDirectory()
	{
		return AppContext.getInstance().getDefaultDirectory();
	}

	// Fichier d'un chemin, relatif au répertoire par défaut
	public static File getFile(String sChemin)
	{
		File f = new File(sChemin);
		// An absolute path is kept as is, e.g. "/sd/a.txt"; "a.txt" becomes a file under the
		// default directory.
		return f.isAbsolute() ? f : new File(getDefaultDirectory(), sChemin);
	}

	public static File toFile(String sChemin)
	{
		return getFile(sChemin);
	}

	public static File resolveFile(File f)
	{
		return f.getAbsoluteFile();
	}

	public static String resolvePath(String sChemin)
	{
		return getFile(sChemin).getAbsolutePath();
	}

	// Chemin terminé par un séparateur
	public static String completePath(String sChemin)
	{
		// Both '/' and the platform separator count as a final separator, so a path already ending
		// in either is not changed.
		if (sChemin.endsWith("/") || sChemin.endsWith(File.separator)) {
			return sChemin;
		}
		return sChemin + File.separator;
	}

	public static String withTrailingSeparator(String sChemin)
	{
		return completePath(sChemin);
	}

	public static String completeDirPath(String sChemin)
	{
		return completePath(sChemin);
	}

	public static String toDirectoryPath(String sChemin)
	{
		return completePath(sChemin);
	}

	public static String toPath(File repertoire)
	{
		return completePath(repertoire.getPath());
	}

	public static String toPathString(File repertoire)
	{
		return toPath(repertoire);
	}

	// Chemin d'URL : séparateurs '/', sans séparateur final
	public static String normalizePath(String sChemin)
	{
		// Backslashes become '/' and every trailing '/' is removed, e.g. "dir\\sub\\" gives
		// "dir/sub".
		String s = sChemin.replace('\\', '/');
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	// Nom d'une entrée d'archive (séparateurs '/') en chemin local
	public static String normalizeName(String sNom)
	{
		return sNom.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	// Parties demandées d'un chemin (ou d'une URL), dans l'ordre du chemin
	public static String extractPart(String sChemin, int nParties)
	{
		// The name starts after the last '/' or '\'; with neither, max gives -1 and the name
		// starts at 0.
		int finRepertoire = Math.max(sChemin.lastIndexOf('/'), sChemin.lastIndexOf('\\')) + 1;
		String nomComplet = sChemin.substring(finRepertoire);
		int point = nomComplet.lastIndexOf('.');
		if (point < 0) {
			// No dot means the whole name is the name part and the extension is empty.
			point = nomComplet.length();
		}
		StringBuilder resultat = new StringBuilder();
		if ((nParties & PART_DIRECTORY) != 0) {
			// The directory part keeps its final separator. Example "/sd/img/photo.jpg":
			// finRepertoire is 8, nomComplet "photo.jpg", point 5, so PART_DIRECTORY gives
			// "/sd/img/".
			resultat.append(sChemin, 0, finRepertoire);
		}
		if ((nParties & PART_NAME) != 0) {
			resultat.append(nomComplet, 0, point);
		}
		if ((nParties & PART_EXTENSION) != 0) {
			// Includes the dot, e.g. ".jpg"; for ".bashrc" the dot is at 0, so the name part is
			// empty and the extension is ".bashrc".
			resultat.append(nomComplet.substring(point));
		}
		return resultat.toString();
	}

	public static String getPathPart(String sChemin, int nParties)
	{
		return extractPart(sChemin, nParties);
	}

	public static String extractPathPart(String sChemin, int nParties)
	{
		return extractPart(sChemin, nParties);
	}

	// Vérifie la syntaxe d'un chemin : non vide, sans caractère nul
	public static void checkPath(String sChemin) throws FileException
	{
		if (StringUtils.isEmpty(sChemin) || sChemin.indexOf('\0') >= 0) {
			// Raised with code 2 and the offending path as message.
			throw new FileException(2, sChemin);
		}
	}

	// Fichier temporaire (dans le répertoire temporaire de l'application si repertoire est null)
	public static File createTempFile(String sPrefixe, String sSuffixe, File repertoire) throws IOException
	{
		if (sPrefixe.length() < 3) {
			// File.createTempFile rejects prefixes shorter than 3 characters, so short ones are
			// padded, e.g. "a" becomes "atm".
			sPrefixe = (sPrefixe + "tmp").substring(0, 3);
		}
		return File.createTempFile(sPrefixe, sSuffixe, repertoire != null ? repertoire : AppContext.getInstance().getTempDirectory());
	}

	// Crée le fichier vide et ses répertoires ; bEcraser vide un fichier existant
	public static File createFile(String sChemin, boolean bEcraser) throws IOException
	{
		File f = getFile(sChemin);
		File parent = f.getParentFile();
		if (parent != null) {
			// Missing parent directories are created first so that creating the file can succeed.
			parent.mkdirs();
		}
		if (bEcraser) {
			// With bEcraser an existing file is removed so the new one starts empty; without it an
			// existing file is kept as is.
			f.delete();
		}
		f.createNewFile();
		return f;
	}

	// Ajoute à liste les chemins des fichiers du répertoire (et de ses sous-répertoires avec bRecursif)
	public static void listFiles(File repertoire, ArrayList<String> liste, boolean bRecursif)
	{
		File[] fichiers = repertoire.listFiles();
		// listFiles returns null for a non-directory or a read error; that directory then adds
		// nothing.
		if (fichiers == null) {
			return;
		}
		for (File f : fichiers) {
			if (f.isDirectory()) {
				if (bRecursif) {
					listFiles(f, liste, true);
				}
			}
			else {
				// Only files are added; directories are walked when bRecursif is set but never
				// listed themselves.
				liste.add(f.getPath());
			}
		}
	}

	// URL d'un nom : une URL, sinon un fichier existant ; null si ce n'est ni l'un ni l'autre
	public static URL getURL(String sNom, URL contexte)
	{
		try {
			// A name with a protocol, or one resolved against contexte, becomes a URL; a plain
			// path with no context throws and falls to the file branch.
			return new URL(contexte, sNom);
		}
		catch (MalformedURLException e) {
			File f = getFile(sNom);
			try {
				return f.exists() ? f.toURI().toURL() : null;
			}
			catch (MalformedURLException e2) {
				return null;
			}
		}
	}

	public static FileEncoding detectEncoding(byte[] octets)
	{
		return FileEncoding.fromBom(octets, octets.length);
	}

	// Contenu du fichier (progression : suivi de la lecture, inutile ici car le fichier est lu d'un bloc)
	public static byte[] readBytes(String sChemin, Callback progression) throws FileException
	{
		File f = getFile(sChemin);
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// The buffer is sized from the file length up front to avoid growing while reading.
			ByteArrayOutputStream contenu = new ByteArrayOutputStream((int) f.length());
			byte[] tampon = new byte[8192];
			for (int n; (n = in.read(tampon)) > 0;) {
				contenu.write(tampon, 0, n);
			}
			return contenu.toByteArray();
		}
		catch (IOException e) {
			// Any read error becomes FileException code 1 with the I/O message.
			throw new FileException(1, e.getMessage());
		}
		finally {
			StreamUtils.closeQuietly(in);
		}
	}

	// Contenu d'un fichier texte sans sa marque d'encodage ; encodage reçoit l'encodage reconnu (null sans marque)
	public static byte[] readContent(String sChemin, ValueHolder<FileEncoding> encodage) throws FileException
	{
		byte[] contenu = readBytes(sChemin, null);
		FileEncoding e = detectEncoding(contenu);
		encodage.set(e);
		if (e == null) {
			return contenu;
		}
		// The copy drops the mark, e.g. a 10-byte UTF-8 file starting with its 3-byte mark gives 7
		// bytes.
		byte[] texte = new byte[contenu.length - e.getMarkLength()];
		System.arraycopy(contenu, e.getMarkLength(), texte, 0, texte.length);
		return texte;
	}
}
