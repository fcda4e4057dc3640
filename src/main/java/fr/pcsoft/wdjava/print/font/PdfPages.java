/*
 * Writes the page-tree dictionary: a fixed line, one reference per page and the page count. Pages
 * are kept in insertion order in a list created by the first addPage. reset resets each page and
 * drops the list, and the accessors then report no pages.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class PdfPages extends PsSection {
    private static final String[] strings = {
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")), decodeString(unpackChars("")),};
    private LinkedList<PdfPage> pages = null;

    @Override
    protected void writeBody(PdfWriter2 writer) throws IOException {
        PdfWriter out = writer.getStream();
        out.writeDictStart();
        out.writeLine(strings[1]);
        // strings[3] starts the reference list and strings[2] follows each number.
        StringBuilder sbb = new StringBuilder(strings[3]);
        int pi;
        if (pages != null && !pages.isEmpty()) {
            // References are numbered consecutively from this section's index plus one, so index 4
            // with three pages appends 5, 6 and 7. The page objects are only counted here, never
            // read.
            pi = index + 1;
            for (PdfPage page : pages) {
                sbb.append(pi);
                sbb.append(strings[2]);
                pi++;
            }
        }
        // Written even when no page was added, so the list entry is always present, if empty.
        out.writeLines(sbb.toString(), "");
        // The count comes from pageCount and is 0 while the list is null.
        out.writeLines(strings[0], String.valueOf(pageCount()));
        out.writeDictEnd();
    }

    final void addPage(PdfPage pdfPage) {
        if (pages == null)
            pages = new LinkedList<PdfPage>();
        pages.add(pdfPage);
    }

    @Override
    public void reset() {
        if (pages != null) {
            for (PdfPage p : pages)
                p.reset();
            // Each page is reset before the list is cleared and nulled, so a later addPage starts
            // a fresh list.
            pages.clear();
            pages = null;
        }
    }

    public final Iterator<PdfPage> pageIterator() {
        // Returns null rather than an empty iterator before the first addPage or after reset, so
        // callers must check for it.
        return pages != null ? pages.iterator() : null;
    }

    public final int pageCount() {
        return pages != null ? pages.size() : 0;
    }

    public final PdfPage lastPage() {
        // getLast throws on an empty list, but the list only exists after an add and is nulled on
        // reset.
        return pages != null ? pages.getLast() : null;
    }

    /**
     * Rewrites the characters in place, XORing each with one of five values picked by its position
     * modulo 5, then interns the result.
     */
    private static String decodeString(char[] chars) {
        final int len = chars.length;
        for (int i = 0; len > i; i++) {
            final char c = chars[i];
            final int v0 = i % 5;
            char v1;
            if (v0 != 0) {
                if (v0 != 1) {
                    if (v0 != 2) {
                        if (v0 != 3) {
                            v1 = (char) 127;
                        } else {
                            v1 = (char) 17;
                        }
                    } else {
                        v1 = (char) 30;
                    }
                } else {
                    v1 = (char) 37;
                }
            } else {
                v1 = (char) 68;
            }
            chars[i] = (char) (c ^ v1);
        }
        return new String(chars).intern();
    }

    private static char[] unpackChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 127);
        }
        return chars;
    }
}
