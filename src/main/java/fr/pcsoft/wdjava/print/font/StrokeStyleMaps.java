/*
 * Builds three lookup tables from the ordinals of JoinStyle, LineStyle and CapStyle constants to
 * codes starting at 1. Constants not listed keep 0. Each table is sized from its own enum's
 * values(), so any ordinal of that enum is in range.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;

// Switch indices for line joins, line styles and line caps.
class StrokeStyleMaps {
    static final int[] lineJoins = new int[JoinStyle.values().length];
    static final int[] lineStyles;
    static final int[] lineCaps;

    static {
        // Each assignment has its own try, so a constant absent from the enum at run time
        // (NoSuchFieldError) skips only that entry.
        try {
            // Joins map MITER 1, ROUND 2 and BEVEL 3.
            lineJoins[JoinStyle.MITER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineJoins[JoinStyle.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineJoins[JoinStyle.BEVEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Line styles map CONTINUOUS 1, DASH 2, DOTTED 3 and DOT_AND_DASH 4.
        lineStyles = new int[LineStyle.values().length];
        try {
            lineStyles[LineStyle.CONTINUOUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineStyles[LineStyle.DASH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineStyles[LineStyle.DOTTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            lineStyles[LineStyle.DOT_AND_DASH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Caps map BUTT 1, ROUNDED 2 and SQUARE 3.
        lineCaps = new int[CapStyle.values().length];
        try {
            lineCaps[CapStyle.BUTT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineCaps[CapStyle.ROUNDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineCaps[CapStyle.SQUARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
