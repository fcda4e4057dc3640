/*
 * Abstract base that holds a font's bounding box, offsets and a character-to-glyph table, which
 * subclasses fill in load(). charToGlyph reads that table between the subclass's first and last
 * codes. resetState goes through clearMetrics to return every field to its empty value.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.StringUtils;

public abstract class PdfFontMetrics {
    protected float minX = 0;

    protected float minY = 0;

    protected float maxX = 0;

    protected float maxY = 0;

    protected float offsetX = 0;

    protected float offsetY = 0;

    protected int[] glyphIndex = null;
    protected int   defaultGlyph = -1;

    public abstract String getName();

    public abstract int getFirstCode();

    public abstract int getLastCode();

    protected abstract void load();

    public abstract FontProgram getProgram();

    public final int charToGlyph(char c) {
        // A positive defaultGlyph replaces the table for every character; -1, which clearMetrics
        // sets, and 0 both fall through to the lookup.
        if (defaultGlyph > 0)
            return defaultGlyph;
        final int first = getFirstCode();
        final int last = getLastCode();
        final int ord = StringUtils.charCode(c);
        // Codes outside [first, last] give glyph 0. Inside the range the table is indexed from
        // first, so first 32 and code 65 read glyphIndex[33]. glyphIndex must be loaded by then,
        // because clearMetrics leaves it null.
        if (ord < first || ord > last)
            return 0;
        return glyphIndex[ord - first];
    }

    public void resetState() {
        clearMetrics();
    }

    protected final void clearMetrics() {
        maxY = 0;
        maxX = 0;
        minY = 0;
        minX = 0;
        offsetX = 0;
        offsetY = 0;
        glyphIndex = null;
        defaultGlyph = -1;
    }

    public final boolean hasMetrics() {
        // Only the four bounding-box edges are tested, so offsets or a glyph table with an
        // all-zero box still count as no metrics.
        return 0 != this.minX || 0 != this.minY || 0 != this.maxX || 0 != this.maxY;
    }

    public final double getMinY() {
        return this.minY;
    }

    public final double getMinX() {
        return minX;
    }

    public final double getMaxX() {
        return maxX;
    }

    public final double getMaxY() {
        return this.maxY;
    }
}
