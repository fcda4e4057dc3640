/*
 * Holds immutable value types passed between controls. Rect keeps four edges set once in its
 * constructor and exposes only getters. It never checks that left is not beyond right or top
 * beyond bottom.
 */
package fr.pcsoft.wdjava.ui.utils;

/**
 * Plain geometric objects exchanged between controls.
 */
public final class WDGraphicObjects {
   /** A rectangle given by its edges, in pixels. */
   public static class Rect {
      private final int left, top, right, bottom;

      public Rect(int l, int t, int r, int b) {
         left = l;
         top = t;
         right = r;
         bottom = b;
      }

      public int getLeft() {
         return left;
      }

      public int getTop() {
         return top;
      }

      public int getRight() {
         return right;
      }

      public int getBottom() {
         return bottom;
      }
   }

   private WDGraphicObjects() {
   }
}
