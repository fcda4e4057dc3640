/*
 * Joins FontInfo and WDFont into one read-only view of a font, each style bit also exposed as a
 * boolean.
 */
package fr.pcsoft.wdjava.ui.font;

/**
 * Full description of a font: name, size and style bits (1 bold, 2 italic, 4 underline, 8 strike-through).
 */
public interface FontDescriptor extends FontInfo, WDFont {
   String getName();

   int getSize();

   int getStyle();

   boolean isBold();

   boolean isItalic();

   boolean isUnderline();

   boolean isStrikeThrough();
}
