package fr.pcsoft.wdjava.print.font;

// Switch indices for the standard fonts.
class FontIndexMap {
    static final int[] indices = new int[StandardFont.values().length];

    static {
        try {
            indices[StandardFont.SYMBOL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.ZAPFDINGBATS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.COURIER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.COURIER_BOLD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.COURIER_OBLIQUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.COURIER_BOLD_OBLIQUE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.HELVETICA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.HELVETICA_BOLD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.HELVETICA_OBLIQUE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.HELVETICA_BOLD_OBLIQUE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.TIMES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.TIMES_BOLD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.TIMES_ITALIC.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            indices[StandardFont.TIMES_BOLD_ITALIC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
    }
}
