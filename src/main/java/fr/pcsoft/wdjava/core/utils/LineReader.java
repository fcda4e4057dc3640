/*
 * Unfolds content lines. nextLine reads physical lines through lire and appends each following
 * line that starts with a space or a tab. The first line that is not a continuation is kept in
 * suivante for the next call. lire counts physical lines, so getLineIndex can report where the
 * returned logical line began.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Lecture de lignes pliées : une ligne qui commence par une espace ou une tabulation continue la précédente
 * (lignes de contenu iCalendar, RFC 5545 §3.1).
 */
public class LineReader
{
	private final BufferedReader reader;
	/**
	 * A physical line already read past the end of the previous logical line; the next call
	 * consumes it before reading more.
	 */
	private String suivante = null;
	private int nbLignesLues = 0;
	private int indexLigne = 0;

	public LineReader(Reader reader)
	{
		this.reader = new BufferedReader(reader);
	}

	// Ligne suivante dépliée, null en fin de texte ; les lignes vides sont sautées
	protected String nextLine() throws IOException
	{
		String ligne = suivante != null ? suivante : lire();
		suivante = null;
		// Skipping blank lines here means a logical line never starts empty.
		while (ligne != null && ligne.isEmpty()) {
			ligne = lire();
		}
		// Recorded after blanks are skipped, so the counter is the number of the first physical
		// line of this logical line; at end of text it is the total count.
		indexLigne = nbLignesLues;
		if (ligne == null) {
			return null;
		}
		StringBuilder texte = new StringBuilder(ligne);
		for (String l = lire(); l != null; l = lire()) {
			// Only the one leading whitespace character is dropped: " abc" appends "abc". An empty
			// physical line ends the logical line and is kept as the next one.
			if (l.length() > 0 && (l.charAt(0) == ' ' || l.charAt(0) == '\t')) {
				texte.append(l, 1, l.length());
			}
			else {
				suivante = l;
				break;
			}
		}
		return texte.toString();
	}

	private String lire() throws IOException
	{
		String ligne = reader.readLine();
		if (ligne != null) {
			nbLignesLues++;
		}
		return ligne;
	}

	// Numéro (à partir de 1) de la ligne physique où commence la dernière ligne rendue par nextLine
	public int getLineIndex()
	{
		return indexLigne;
	}

	public void close() throws IOException
	{
		reader.close();
	}
}
