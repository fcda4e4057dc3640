/*
 * Reads and sets view sizes. The getters fall back from the laid-out size to the layout parameter
 * size, then to the measured size, and map any non-positive result to -1. setSize writes both
 * dimensions into the layout parameters.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Size helpers for views.
 */
public final class ViewUtils2 {
   /** Width of the view, or of its layout parameters when it is not laid out yet (-1 if unknown). */
   public static int getViewWidth(View view) {
      if (view == null) {
         return -1;
      }
      int w = view.getWidth();
      if (w <= 0) {
         ViewGroup.LayoutParams lp = view.getLayoutParams();
         // Only a positive lp.width counts, so MATCH_PARENT and WRAP_CONTENT fall through to the
         // measured width; before measuring that width is 0, which gives -1.
         w = (lp != null && lp.width > 0) ? lp.width : view.getMeasuredWidth();
      }
      return w > 0 ? w : -1;
   }

   /** Height of the view, or of its layout parameters when it is not laid out yet (-1 if unknown). */
   public static int getViewHeight(View view) {
      if (view == null) {
         return -1;
      }
      int h = view.getHeight();
      if (h <= 0) {
         ViewGroup.LayoutParams lp = view.getLayoutParams();
         h = (lp != null && lp.height > 0) ? lp.height : view.getMeasuredHeight();
      }
      return h > 0 ? h : -1;
   }

   /** Sets the layer type of the view (View.LAYER_TYPE_*), without paint. */
   public static void setLayerType(View view, int layerType) {
      view.setLayerType(layerType, null);
   }

   /** Sets the width and height of the view's layout parameters (created when the view has none). */
   public static void setSize(View view, int width, int height) {
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      if (lp == null) {
         lp = new ViewGroup.LayoutParams(width, height);
      }
      lp.width = width;
      lp.height = height;
      // Setting the parameters again, even after editing the same object, is what makes the view
      // pick up the new size.
      view.setLayoutParams(lp);
   }

   private ViewUtils2() {
   }
}
