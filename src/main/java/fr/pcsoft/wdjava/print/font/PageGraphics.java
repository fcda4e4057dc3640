/*
 * Collects drawing operators for one page in a PdfStream. The stream is handed over when the page
 * changes or flush runs: it is registered with the page's writer, attached as the page contents,
 * and replaced by a fresh stream. An empty stream is never handed over, and dispose drops both the
 * buffered content and the page.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

/**
 * Dessin dans la page courante : les opérateurs de tracé s'ajoutent au flux {@link #output}, écrit dans le document
 * quand on quitte la page.
 */
public class PageGraphics {
	PdfStream output = new PdfStream();
	private PdfPage page;
	// Indice de l'élément de peinture actif, -1 si aucun
	private int activeElement = -1;

	public PageGraphics(PdfPage page) {
		this.page = page;
	}

	/**
	 * Passe à une autre page : le contenu de la page quittée est écrit dans le document.
	 */
	public final void setPage(PdfPage newPage) {
		// Setting the same page again keeps buffering; only a real change writes out the previous
		// page's content.
		if (newPage != page) {
			flush();
			page = newPage;
		}
	}

	final void flush() {
		// Skipped when there is no page or nothing was drawn, so such a page gets no content
		// stream.
		if (page != null && output.getBuffer().length() > 0) {
			try {
				// The stream is registered with the writer before the page refers to it as its
				// contents.
				page.getWriter().registerObject(output);
				page.setContents(output);
			} catch (IOException e) {
				// the document is finished or its stream is closed: the content is lost with it
			}
			// A fresh stream replaces the old one even after a failed write, so later drawing
			// never appends to a stream that was handed over.
			output = new PdfStream();
		}
	}

	public final void activateElement(int index, boolean bActive) {
		// Deactivating an index other than the active one is ignored.
		if (bActive)
			activeElement = index;
		else if (activeElement == index)
			activeElement = -1;
	}

	public final void dispose() {
		output.reset();
		page = null;
	}
}
