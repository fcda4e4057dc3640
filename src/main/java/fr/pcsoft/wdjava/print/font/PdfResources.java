/*
 * Collects the font and image sections a document uses and writes them as a resource dictionary.
 * NamedValueSection children go into one sub-dictionary and ImageSection children into another,
 * each entry built from the child's object index. findFont finds fonts by name in the same child
 * list. The list is created on the first add, keeps insertion order, and is nulled by reset after
 * each child is reset.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import java.io.IOException;
import java.util.LinkedList;

public class PdfResources extends PsSection {
    private static final String[] strings = {
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),
            decodeString(unpackChars("")),};
    /**
     * Holds both kinds of child in one list, so entry order within each sub-dictionary follows
     * insertion order.
     */
    private LinkedList<PsSection> children = null;

    @Override
    protected void writeBody(PdfWriter2 writer) throws IOException {
        PdfWriter out = writer.getStream();
        out.writeDictStart();
        if (children != null) {
            int n;
            // Each builder stays null until a child of its kind appears, so a sub-dictionary is
            // written only when it has entries.
            StringBuilder sbb = null, sbf = null;
            for (PsSection ses : children) {
                n = ses.getIndex();
                if (ses instanceof NamedValueSection) {
                    if (sbf == null)
                        sbf = new StringBuilder();
                    // DebugLog.check receives the child's index, 0 and a message from strings
                    // before the entry is built.
                    DebugLog.check(n, 0L, strings[4]);
                    // Each entry is a prefix, the index, a space, the index again and a suffix, so
                    // index 7 gives prefix, "7 7" and suffix. Image entries end with the same
                    // suffix.
                    sbf.append(strings[5]);
                    sbf.append(n);
                    sbf.append(' ');
                    sbf.append(n);
                    sbf.append(strings[2]);
                }
                // Tested separately from the font case, so a section of both types would be listed
                // in both dictionaries.
                if (ses instanceof ImageSection) {
                    if (sbb == null)
                        sbb = new StringBuilder();
                    DebugLog.check(n, 0L, strings[7]);
                    sbb.append(strings[1]);
                    sbb.append(n);
                    sbb.append(' ');
                    sbb.append(n);
                    sbb.append(strings[2]);
                }
            }
            if (sbf != null) {
                try {
                    // A header line from strings, then the entries inside their own << and >>.
                    out.writeLine(strings[0]);
                    out.writeDictStart();
                    // writeEncoded adds no line feed after the entries, unlike writeLine.
                    out.writeEncoded(sbf.toString());
                    out.writeDictEnd();
                } catch (IOException ioex) {
                    throw ioex;
                }
            }
            if (sbb != null) {
                try {
                    out.writeLine(strings[3]);
                    out.writeDictStart();
                    out.writeEncoded(sbb.toString());
                    out.writeDictEnd();
                } catch (IOException ioex) {
                    throw ioex;
                }
            }
            // Written only when a child has been added, after whichever sub-dictionaries were
            // produced.
            out.writeLine(strings[6]);
        }
        // With no children the result is an empty << >> pair.
        out.writeDictEnd();
    }

    /**
     * Linear, case-insensitive scan by name that returns the first matching font section or null.
     * Image children are skipped.
     */
    final NamedValueSection findFont(String key) {
        if (children == null)
            return null;
        for (PsSection ses : children) {
            if (ses instanceof NamedValueSection) {
                NamedValueSection v = (NamedValueSection) ses;
                if (v.getName().equalsIgnoreCase(key))
                    return v;
            }
        }
        return null;
    }

    /**
     * No duplicate check: a section added twice is listed twice, and the add result comes straight
     * from LinkedList.add.
     */
    private final boolean add(PsSection pdfSection) {
        if (children == null)
            children = new LinkedList<PsSection>();
        return children.add(pdfSection);
    }

    boolean addFont(NamedValueSection namedSec) {
        return add(namedSec);
    }

    /**
     * Each child is reset before the list is dropped, so children must not be written after this.
     */
    @Override
    public void reset() {
        if (children != null) {
            for (PsSection p : children)
                p.reset();
            children.clear();
            children = null;
        }
    }

    final boolean addImage(ImageSection imageSec) {
        return add(imageSec);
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
                            v1 = (char) 118;
                        } else {
                            v1 = (char) 6;
                        }
                    } else {
                        v1 = (char) 74;
                    }
                } else {
                    v1 = (char) 29;
                }
            } else {
                v1 = (char) 16;
            }
            chars[i] = (char) (c ^ v1);
        }
        return new String(chars).intern();
    }

    private static char[] unpackChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 118);
        }
        return chars;
    }
}
