/*
 * Turns a point size into dp with the user's font scale; for example 12 points at scale 1.0 give
 * 12 × 160 / 72 ≈ 26.7.
 */
package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.champs.ChampContainer;

/**
 * Font size conversions for text shown in a control.
 */
public final class FontSizeUtils {
   /**
    * Size, in dp, of a font given in points: one point is 1/72 inch and one dp 1/160 inch, scaled by the
    * user's font scale as text sizes are on Android.
    */
   public static float toPixelSize(int points, ChampContainer container) {
      return points * 160.0f / 72.0f * android.content.res.Resources.getSystem().getConfiguration().fontScale;
   }

   private FontSizeUtils() {
   }
}
