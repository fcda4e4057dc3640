/*
 * One page object of the PDF document. Its size is read from the writer in points and kept in
 * centimetres. writeBody emits the page dictionary, which refers to the page tree, the shared
 * resources and, once PageGraphics has set it, the content stream.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.print.PageFormat;
import fr.pcsoft.wdjava.print.PrintUnits;
import java.io.IOException;

/**
 * Page du document : son format, pris sur le document à sa création, et le flux de son contenu.
 */
public class PdfPage extends PsSection {
	private PdfWriter2 writer;
	private PageFormat format;
	private PdfStream contents = null;

	public PdfPage(PdfWriter2 writer) {
		super();
		this.writer = writer;
		// Points become centimetres here and go back to points in writeBody; e.g. 595.28 points
		// gives 21 cm and then 595.28 again, up to rounding.
		this.format = new PageFormat(PrintUnits.fromPdfUnits(writer.getWidth()), PrintUnits.fromPdfUnits(writer.getHeight()));
	}

	public final PageFormat getFormat() {
		return format;
	}

	// Flux du contenu de la page, une fois écrit dans le document
	final void setContents(PdfStream contents) {
		this.contents = contents;
	}

	@Override
	protected void writeBody(PdfWriter2 i_oWriter) throws IOException {
		PdfWriter out = i_oWriter.getStream();
		out.writeDictStart();
		out.writeLine("/Type /Page");
		// References are written as "index 0 R", i.e. object number and generation 0.
		out.writeLines("/Parent ", String.valueOf(i_oWriter.getPageTree().getIndex()), " 0 R");
		out.writeLines("/MediaBox [0 0 ", String.valueOf(PrintUnits.toPdfUnits(format.getWidth())), " ",
				String.valueOf(PrintUnits.toPdfUnits(format.getHeight())), "]");
		out.writeLines("/Resources ", String.valueOf(i_oWriter.getResources().getIndex()), " 0 R");
		// A page on which nothing was drawn omits /Contents.
		if (contents != null)
			out.writeLines("/Contents ", String.valueOf(contents.getIndex()), " 0 R");
		out.writeDictEnd();
	}

	@Override
	public void reset() {
		// Writer and format are cleared, so the page must not be written again after reset.
		writer = null;
		format = null;
		contents = null;
	}

	final PdfWriter2 getWriter() {
		return writer;
	}
}
