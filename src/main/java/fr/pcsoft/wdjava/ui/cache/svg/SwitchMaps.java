/*
 * Builds lookup tables that turn enum ordinals into fixed small integers for switch statements, so
 * those switches keep working if enum constants are reordered. attributeIndex feeds
 * StrokeProperty.setLengthProperty. Slots left unset hold the array default 0, which matches no
 * case and falls to the default branch.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

class SwitchMaps {
    static final int[] joinStyleIndex = new int[JoinStyle.values().length];
    static final int[] capStyleIndex;
    static final int[] unitIndex;
    // circle attributes: centre x, centre y, radius
    static final int[] attributeIndex = new int[PropertyType.values().length];

    static {
        // These three lookups are not wrapped in try blocks, so a missing constant here fails
        // class initialisation instead of leaving its slot at 0.
        attributeIndex[PropertyType.cx.ordinal()] = 9;
        attributeIndex[PropertyType.cy.ordinal()] = 10;
        attributeIndex[PropertyType.r.ordinal()] = 11;
        try {
            // NoSuchFieldError is swallowed, so a constant absent from the runtime enum leaves its
            // slot at 0 without stopping the rest of the table from being filled.
            joinStyleIndex[JoinStyle.MITER.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            joinStyleIndex[JoinStyle.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            joinStyleIndex[JoinStyle.BEVEL.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        capStyleIndex = new int[CapStyle.values().length];
        try {
            capStyleIndex[CapStyle.BUTT.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            capStyleIndex[CapStyle.ROUNDED.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            capStyleIndex[CapStyle.SQUARE.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // Units take 1 through 9 in the order of these statements, with percent at 9.
        unitIndex = new int[LengthUnit.values().length];
        try {
            unitIndex[LengthUnit.px.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.em.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.ex.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.in.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.cm.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.mm.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.pt.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.pc.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            unitIndex[LengthUnit.percent.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
