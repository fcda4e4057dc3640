/*
 * Converts through TypedValue.applyDimension with the display metrics of Resources.getSystem(),
 * rounding to whole pixels. The public sizes are static fields computed once when the class loads,
 * so they keep the density of that moment.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Conversions between the units of the framework (dp, sp, pt...) and the pixels of the screen.
 */
public final class DensityUtils {
   /** Margin around a text or an item, in pixels (8 dp). */
   public static int margin = toPixels(8.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Inner padding, in pixels (4 dp). */
   public static int padding = toPixels(4.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Small overlap offset, in pixels (2 dp). */
   public static int offset = toPixels(2.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Default spacing / corner radius, in pixels (6 dp). */
   public static int defaultSpacing = toPixels(6.0f, TypedValue.COMPLEX_UNIT_DIP);

   /** Stroke widths of drawn lines (thin, medium, thick), in pixels (1, 2, 3 dp). */
   public static int baseStroke = toPixels(1.0f, TypedValue.COMPLEX_UNIT_DIP);
   public static int minorStroke = toPixels(2.0f, TypedValue.COMPLEX_UNIT_DIP);
   public static int majorStroke = toPixels(3.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Chart drawing: rounded corners (4 dp), borders (1 dp), point markers (3 dp), series lines (2 dp). */
   public static int CORNER_RADIUS = toPixels(4.0f, TypedValue.COMPLEX_UNIT_DIP);
   public static int STROKE_WIDTH = toPixels(1.0f, TypedValue.COMPLEX_UNIT_DIP);
   public static int POINT_RADIUS = toPixels(3.0f, TypedValue.COMPLEX_UNIT_DIP);
   public static int LINE_WIDTH = toPixels(2.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Shift of a pressed button's content, in pixels (1 dp). */
   public static int pressOffset = toPixels(1.0f, TypedValue.COMPLEX_UNIT_DIP);
   /** Move of a touch past which it is a drag, not a tap, in pixels (8 dp). */
   public static int touchSlop = toPixels(8.0f, TypedValue.COMPLEX_UNIT_DIP);

   /**
    * Every conversion reads the system metrics anew, so the methods follow the current density
    * while the static fields do not.
    */
   private static DisplayMetrics getMetrics() {
      return Resources.getSystem().getDisplayMetrics();
   }

   /** Density of the screen in dots per inch. */
   public static int getDensityDpi() {
      return getMetrics().densityDpi;
   }

   /** Converts a value given in a TypedValue unit (COMPLEX_UNIT_*) to pixels. */
   public static int toPixels(float value, int unit) {
      // Example: 8 dp on a screen of density 2.0 is 16 pixels; rounding turns 2.5 into 3.
      return Math.round(TypedValue.applyDimension(unit, value, getMetrics()));
   }

   /** Same as toPixels, for an integer value. */
   public static int convert(int value, int unit) {
      // The int is widened to float, so the result matches toPixels exactly.
      return toPixels(value, unit);
   }

   /** Converts a text size given in dp to the given TypedValue unit. */
   public static float convertTextSize(int sizeDp, int unit) {
      float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getMetrics());
      float one = TypedValue.applyDimension(unit, 1.0f, getMetrics());
      // Divides the pixel size by the pixel size of one unit: for COMPLEX_UNIT_PX, 10 dp at
      // density 2 gives 20. A unit worth zero pixels returns the pixels unchanged.
      return one > 0 ? px / one : px;
   }

   private DensityUtils() {
   }
}
