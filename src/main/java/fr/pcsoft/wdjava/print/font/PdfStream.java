/*
 * Builds a content stream as text through chained append calls, then writes it as a dictionary
 * followed by the stream data. In debug mode the text is written as is. Otherwise it is deflated
 * and the dictionary gains an extra line. Either way the buffer is dropped after writing, so every
 * append must come before writeBody.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.application.AppResources;
import fr.pcsoft.wdjava.core.application.ResourceKey;
import fr.pcsoft.wdjava.format.DecimalFormatter;
import java.io.IOException;

public class PdfStream extends PsSection {
    private static final String[] strings = {
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            };
    /**
     * The only store of stream text; writeBody and reset both set it to null.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * Read once per instance from application resources under a key from strings, defaulting to
     * false, which selects compressed output.
     */
    private boolean       debug = AppResources.getBoolean(ResourceKey.DEBUG, strings[0], false);

    @Override
    protected void writeBody(PdfWriter2 writer) throws IOException {
        PdfWriter out = writer.getStream();
        out.writeDictStart();
        String ks = content.toString();
        try {
            if (debug) {
                // The length entry is the character count of the text, written before the
                // dictionary closes.
                out.writeLines(strings[1], String.valueOf(ks.length()));
                out.writeDictEnd();
                out.writeStartOfStream();
                out.writeLine(ks);
                out.writeEndOfStream();
            } else {
                // This extra dictionary line appears only in compressed output.
                out.writeLine(strings[2]);
                // Deflated before the dictionary closes so that the compressed byte count can go
                // into the length entry.
                byte[] bytes = out.deflate(ks);
                out.writeLines(strings[1], String.valueOf(bytes.length));
                out.writeDictEnd();
                out.writeStartOfStream();
                out.write(bytes);
                // A line feed separates the binary data from the end marker.
                out.newLine();
                out.writeEndOfStream();
            }
        } catch (IOException ioex) {
            throw ioex;
        }
        // After this getBuffer returns null and any append call throws NullPointerException.
        content = null;
    }

    /**
     * Exposes the live builder so callers can write into it directly, bypassing the number
     * formatting below.
     */
    public final StringBuilder getBuffer() {
        return content;
    }

    public final PdfStream appendInt(int value) {
        content.append(value);
        return this;
    }

    public final PdfStream appendFloat(float value) {
        // Floats and doubles go through DecimalFormatter with 2 as its second argument; ints and
        // chars are appended as they are.
        content.append(DecimalFormatter.format(value, 2));
        return this;
    }

    @Override
    public void reset() {
        content = null;
    }

    public final PdfStream appendChar(char ch) {
        content.append(ch);
        return this;
    }

    public final PdfStream appendString(String value) {
        content.append(value);
        return this;
    }

    public final PdfStream appendDouble(double value) {
        content.append(DecimalFormatter.format(value, 2));
        return this;
    }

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
                            v1 = (char) 57;
                        } else {
                            v1 = (char) 120;
                        }
                    } else {
                        v1 = (char) 98;
                    }
                } else {
                    v1 = (char) 114;
                }
            } else {
                v1 = (char) 6;
            }
            chars[i] = (char) (c ^ v1);
        }
        return new String(chars).intern();
    }

    private static char[] unpackChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 57);
        }
        return chars;
    }
}
