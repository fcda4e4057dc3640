/*
 * Fonts that can be applied directly, with the style bit constants their implementations share.
 * getDefault and getDefaultFont both return CustomFont.DEFAULT, and getTypeface is the lookup both
 * CustomFont.applyTo methods use.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;

/**
 * A font ready to be applied to a Paint or a TextView. Style bits: 1 bold, 2 italic, 4 underline, 8 strike-through.
 */
public interface FontHolder extends Font {
   int STYLE_BOLD = 1;
   int STYLE_ITALIC = 2;
   int STYLE_UNDERLINE = 4;
   int STYLE_STRIKE = 8;

   int getStyle();

   /** The same font with other style bits. */
   Font deriveStyle(int style);

   String getName();

   /** Size in points. */
   float getSize();

   void applyTo(Paint paint);

   void applyTo(TextView textView);

   /** Width in pixels of the text written in this font. */
   default int getTextWidth(String text, android.view.View view) {
      Paint paint = new Paint();
      applyTo(paint);
      // Rounded up, so a width of 10.2 pixels gives 11 and the text is not cut.
      return (int) Math.ceil(paint.measureText(text));
   }

   /** Font of the controls that give none. */
   static FontHolder getDefault() {
      return CustomFont.DEFAULT;
   }

   static Font getDefaultFont() {
      return getDefault();
   }

   /**
    * Typeface for a font name: a font shipped with the application first, else a system family.
    * An empty name gives the default typeface.
    */
   static Typeface getTypeface(String name, int typefaceStyle) {
      if (name == null || name.isEmpty()) {
         return Typeface.defaultFromStyle(typefaceStyle);
      }
      FontEntry entry = ResourceLoader.findTypeface(name, typefaceStyle, true);
      // A missing entry or an unreadable font file falls back to a system family of that name.
      Typeface tf = entry != null ? entry.getTypeface() : null;
      if (tf == null) {
         return Typeface.create(name, typefaceStyle);
      }
      // An application font of another style is restyled with Typeface.create so bold or italic
      // still shows; a matching one is returned as is.
      return tf.getStyle() == typefaceStyle ? tf : Typeface.create(tf, typefaceStyle);
   }
}
