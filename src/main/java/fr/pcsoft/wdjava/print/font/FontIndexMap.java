/*
 * Builds a lookup table from each FontName constant's ordinal to a fixed code from 1 to 14, read
 * as indices[font.ordinal()]. Constants not assigned below keep the default 0. The table is filled
 * once, when the class is first initialised.
 */
package fr.pcsoft.wdjava.print.font;

// Switch indices for the standard fonts.
class FontIndexMap {
    /**
     * Sized from FontName.values(), so any ordinal of the enum is in range and unlisted fonts read
     * as 0.
     */
    static final int[] indices = new int[FontName.values().length];

    static {
        // Each assignment has its own try, so a constant absent from FontName at run time
        // (NoSuchFieldError) skips only that entry and the rest still load.
        try {
            // Codes run in order: SYMBOL 1, ZAPFDINGBATS 2, the four Courier faces 3 to 6,
            // Helvetica 7 to 10 and Times 11 to 14.
            indices[FontName.SYMBOL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.ZAPFDINGBATS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.COURIER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.COURIER_BOLD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.COURIER_OBLIQUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.COURIER_BOLD_OBLIQUE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.HELVETICA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.HELVETICA_BOLD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.HELVETICA_OBLIQUE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.HELVETICA_BOLD_OBLIQUE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.TIMES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.TIMES_BOLD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.TIMES_ITALIC.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            indices[FontName.TIMES_BOLD_ITALIC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
    }
}
