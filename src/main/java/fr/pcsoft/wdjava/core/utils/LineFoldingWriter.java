/*
 * Folds every character written through it so that no physical line is longer than limite
 * characters. Before the character that would overflow, it inserts CR LF and a space. The array
 * and String writes pass each character to write(int), which alone keeps the column count, so
 * mixing write calls keeps the count right.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Écriture de lignes pliées : une ligne plus longue que la limite continue sur la ligne suivante, qui commence par
 * une espace (lignes de contenu iCalendar, RFC 5545 §3.1).
 */
public class LineFoldingWriter extends FilterWriter
{
	private final int limite;
	/**
	 * Characters already on the current physical line; CR or LF resets it to 0.
	 */
	private int colonne = 0;

	public LineFoldingWriter(Writer out, int nLimite)
	{
		super(out);
		limite = nLimite;
	}

	@Override
	public void write(int c) throws IOException
	{
		if (c == '\r' || c == '\n') {
			colonne = 0;
		}
		else {
			// A character that arrives when colonne already equals limite goes to a new line: with
			// limite 75, the 76th character follows CR LF and a space.
			if (colonne >= limite) {
				out.write("\r\n ");
				// The leading space counts as column 1, so the character written next brings
				// colonne to 2.
				colonne = 1;
			}
			colonne++;
		}
		out.write(c);
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		for (int i = off; i < off + len; i++) {
			write(cbuf[i]);
		}
	}

	@Override
	public void write(String str, int off, int len) throws IOException
	{
		for (int i = off; i < off + len; i++) {
			write(str.charAt(i));
		}
	}
}
