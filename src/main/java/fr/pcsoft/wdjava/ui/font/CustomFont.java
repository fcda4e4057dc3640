/*
 * Holds a fixed font as a name, a size in points and the FontHolder style bits, and applies it to
 * a Paint or a TextView. The constructor packs the four booleans into the bits, the setters flip
 * single bits, and deriveStyle builds a copy with other bits that keeps name, size and
 * changedMask. Both applyTo methods resolve the typeface through FontHolder.getTypeface with bold
 * and italic only, and carry underline and strike-through as paint flags.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * A font given by name, size (points) and style bits; changedMask tells which parts were set explicitly.
 */
public class CustomFont implements FontHolder {
   /**
    * Empty name, size 10, no style: the font FontHolder.getDefault returns, whose empty name
    * getTypeface maps to the system default typeface.
    */
   static final CustomFont DEFAULT = new CustomFont("", 10.0, false, false, false, false, 0);

   private String name;
   private float size;
   private int style;
   private int changedMask;

   public CustomFont(String name, double size, boolean bold, boolean italic, boolean underline, boolean strike, int changedMask) {
      this.name = name != null ? name : "";
      this.size = (float) size;
      // Example: bold and underline give 1 | 4 = 5.
      this.style = (bold ? STYLE_BOLD : 0) | (italic ? STYLE_ITALIC : 0) | (underline ? STYLE_UNDERLINE : 0) | (strike ? STYLE_STRIKE : 0);
      this.changedMask = changedMask;
   }

   private CustomFont(CustomFont src, int style) {
      this.name = src.name;
      this.size = src.size;
      this.style = style;
      this.changedMask = src.changedMask;
   }

   @Override
   public boolean isDynamic() {
      return false;
   }

   @Override
   public int getStyle() {
      return style;
   }

   @Override
   public Font deriveStyle(int newStyle) {
      return new CustomFont(this, newStyle);
   }

   @Override
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name != null ? name : "";
   }

   @Override
   public float getSize() {
      return size;
   }

   public void setSize(float size) {
      this.size = size;
   }

   public int getChangedMask() {
      return changedMask;
   }

   private void setStyleBit(int bit, boolean on) {
      // Example: style 5 with setBold(false) gives 5 & ~1 = 4.
      style = on ? (style | bit) : (style & ~bit);
   }

   public boolean isBold() {
      return (style & STYLE_BOLD) != 0;
   }

   public void setBold(boolean b) {
      setStyleBit(STYLE_BOLD, b);
   }

   public boolean isItalic() {
      return (style & STYLE_ITALIC) != 0;
   }

   public void setItalic(boolean b) {
      setStyleBit(STYLE_ITALIC, b);
   }

   public boolean isUnderline() {
      return (style & STYLE_UNDERLINE) != 0;
   }

   public void setUnderline(boolean b) {
      setStyleBit(STYLE_UNDERLINE, b);
   }

   public boolean isStrikeThrough() {
      return (style & STYLE_STRIKE) != 0;
   }

   public void setStrikeThrough(boolean b) {
      setStyleBit(STYLE_STRIKE, b);
   }

   private int getTypefaceStyle() {
      return (isBold() ? Typeface.BOLD : 0) | (isItalic() ? Typeface.ITALIC : 0);
   }

   @Override
   public void applyTo(Paint paint) {
      paint.setTypeface(FontHolder.getTypeface(name, getTypefaceStyle()));
      // A size of zero or less leaves the paint's text size as it was.
      if (size > 0) {
         // Points are converted as sp, so the pixel size follows both the screen density and the
         // user's font scale.
         paint.setTextSize(DensityUtils.toPixels(size, TypedValue.COMPLEX_UNIT_SP));
      }
      paint.setUnderlineText(isUnderline());
      paint.setStrikeThruText(isStrikeThrough());
   }

   @Override
   public void applyTo(TextView textView) {
      textView.setTypeface(FontHolder.getTypeface(name, getTypefaceStyle()));
      if (size > 0) {
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
      }
      // Both flags are cleared first, so a font without underline or strike-through removes those
      // left by an earlier font.
      int flags = textView.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
      if (isUnderline()) {
         flags |= Paint.UNDERLINE_TEXT_FLAG;
      }
      if (isStrikeThrough()) {
         flags |= Paint.STRIKE_THRU_TEXT_FLAG;
      }
      textView.setPaintFlags(flags);
   }
}
