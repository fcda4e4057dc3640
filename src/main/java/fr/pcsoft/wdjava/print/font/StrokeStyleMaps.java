package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;

// Switch indices for line joins, line styles and line caps.
class StrokeStyleMaps {
    static final int[] lineJoins = new int[LineJoin.values().length];
    static final int[] lineStyles;
    static final int[] lineCaps;

    static {
        try {
            lineJoins[LineJoin.MITER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineJoins[LineJoin.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineJoins[LineJoin.BEVEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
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
        lineCaps = new int[LineCap.values().length];
        try {
            lineCaps[LineCap.BUTT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineCaps[LineCap.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineCaps[LineCap.SQUARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
