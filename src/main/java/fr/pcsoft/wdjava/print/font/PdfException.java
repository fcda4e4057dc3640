/*
 * A PrintException subtype whose constructors pass a message and identifier, or only the
 * identifier, to the parent.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.print.PrintException;

public class PdfException extends PrintException {
    public PdfException(String msg, String esid) {
        super(msg, esid);
    }

    public PdfException(String esid) {
        super(esid);
    }
}
