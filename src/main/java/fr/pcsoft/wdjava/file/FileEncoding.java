/*
 * Text encodings recognised by their byte order mark; fromBom picks the first constant whose mark
 * fully matches the start of the bytes and getMarkLength tells callers how many bytes to skip.
 */
package fr.pcsoft.wdjava.file;

/**
 * Encodage d'un fichier texte reconnu à sa marque d'ordre des octets (BOM).
 */
public enum FileEncoding
{
	UTF8("UTF-8", new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }),
	UTF16LE("UTF-16LE", new byte[] { (byte) 0xFF, (byte) 0xFE }),
	UTF16BE("UTF-16BE", new byte[] { (byte) 0xFE, (byte) 0xFF });

	private final String charsetName;
	private final byte[] bom;

	FileEncoding(String charsetName, byte[] bom)
	{
		this.charsetName = charsetName;
		this.bom = bom;
	}

	public String getCharsetName()
	{
		return charsetName;
	}

	// Taille de la marque en tête du fichier
	public int getMarkLength()
	{
		return bom.length;
	}

	// L'encodage dont la marque commence ces octets, null sans marque
	public static FileEncoding fromBom(byte[] octets, int longueur)
	{
		for (FileEncoding encodage : values()) {
			// A mark longer than the bytes read cannot match, e.g. with only 2 bytes UTF8 is
			// skipped and the two UTF-16 marks are tested.
			if (longueur >= encodage.bom.length) {
				boolean egal = true;
				for (int i = 0; i < encodage.bom.length && egal; i++) {
					// Stops at the first differing byte; all mark bytes equal means a match, e.g.
					// EF BB BF with longueur 3 gives UTF8.
					egal = octets[i] == encodage.bom[i];
				}
				if (egal) {
					return encodage;
				}
			}
		}
		return null;
	}
}
