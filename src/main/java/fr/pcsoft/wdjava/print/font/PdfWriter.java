/*
 * Buffered byte stream that writes PDF syntax: dictionary brackets, text lines, stream markers and
 * deflated text. Strings become bytes through Base64Codec.toBytes with a charset taken from a
 * string constant. The two write overrides count every byte accepted, so getBytesWritten includes
 * bytes still held in the buffer.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.Base64Codec;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class PdfWriter extends BufferedOutputStream {
    /**
     * 60, 62 and 10 are ASCII '<', '>' and line feed; a dictionary opens with << and closes with
     * >>.
     */
    private static final byte   dictOpen                = 60;
    private static final byte   dictClose               = 62;
    private static final byte   newline                 = 10;
    private static final String charset                 = decodeString(unpackChars(""));
    /**
     * Running total of bytes accepted by this writer, flushed or not; nothing resets it.
     */
    private              int    bytesWritten            = 0;

    public PdfWriter(OutputStream out) {
        super(out);
    }

    public final void writeStartOfStream() throws IOException {
        write(new byte[] {});
        write(newline);
    }

    public final void writeEndOfStream() throws IOException {
        write(new byte[] {});
        write(newline);
    }

    /**
     * Compresses into a separate in-memory buffer and returns the bytes without writing them, so
     * the caller can write their length first.
     */
    public final byte[] deflate(String value) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DeflaterOutputStream f = null;
        try {
            f = new DeflaterOutputStream(bout);
            f.write(Base64Codec.toBytes(value, charset));
            // finish pushes out the last compressed block; the buffer is read only after close.
            f.finish();
        } finally {
            if (f != null) {
                try {
                    // Closing also ends the stream's own Deflater and closes the
                    // ByteArrayOutputStream, whose bytes stay readable.
                    f.close();
                } catch (IOException wioex) {
                    throw wioex;
                }
            }
        }
        return bout.toByteArray();
    }

    public final void writeDeflated(String value) throws IOException {
        // closing the deflating stream would close this writer too: only its deflater is released
        Deflater deflater = new Deflater();
        try {
            // The compressed bytes go through this writer's own write methods, so they are added
            // to bytesWritten.
            DeflaterOutputStream f = new DeflaterOutputStream(this, deflater);
            f.write(Base64Codec.toBytes(value, charset));
            f.finish();
        } finally {
            deflater.end();
        }
    }

    public final void writeEncoded(String encoded) throws IOException {
        // Writes the converted bytes with no line feed, leaving the caller to end the line.
        write(Base64Codec.toBytes(encoded, charset));
    }

    public final void flushPending() {
    }

    public final int getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public synchronized void write(int ix) throws IOException {
        super.write(ix);
        bytesWritten++;
    }

    @Override
    public synchronized void write(byte[] bx, int off, int len) throws IOException {
        super.write(bx, off, len);
        // len is counted even when a large array bypasses the buffer and goes straight to the
        // underlying stream.
        bytesWritten += len;
    }

    public final void writeLine(String value) throws IOException {
        // Text followed by a single line feed.
        write(Base64Codec.toBytes(value, charset));
        write(newline);
    }

    public final void writeDictStart() throws IOException {
        // Writes "<<" then a line feed; writeDictEnd writes ">>" then a line feed.
        write(dictOpen);
        write(dictOpen);
        write(newline);
    }

    public final void writeDictEnd() throws IOException {
        write(dictClose);
        write(dictClose);
        write(newline);
    }

    public final void writeLines(String... lines) throws IOException {
        // All arguments are joined on one line with no separator, so writeLines("A", "12") writes
        // "A12" and a line feed.
        for (String value : lines) {
            write(Base64Codec.toBytes(value, charset));
        }
        write(newline);
    }

    public final void newLine() throws IOException {
        // A lone line feed, used after binary stream data.
        write(newline);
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
                            v1 = (char) 20;
                        } else {
                            v1 = (char) 34;
                        }
                    } else {
                        v1 = (char) 99;
                    }
                } else {
                    v1 = (char) 121;
                }
            } else {
                v1 = (char) 14;
            }
            chars[i] = (char) (c ^ v1);
        }
        return new String(chars).intern();
    }

    private static char[] unpackChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 20);
        }
        return chars;
    }
}
