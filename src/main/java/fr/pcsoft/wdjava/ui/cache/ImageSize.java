/*
 * Mutable width and height pair, zero until set, with scaled variants computed through
 * DensityUtils.
 */
package fr.pcsoft.wdjava.ui.cache;

import fr.pcsoft.wdjava.ui.utils.DensityUtils;

public final class ImageSize {
   private int width = 0;
   private int height = 0;

   public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final boolean isValid() {
      boolean valid;
      // Valid only when both sides are strictly positive, so the initial 0 by 0 and any negative
      // size are invalid.
      if (this.height > 0 && this.width > 0) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }

   public void reset() {
      this.width = 0;
      this.height = 0;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getScaledWidth() {
      // Converted on each call from the stored width, which itself stays unchanged.
      return DensityUtils.convert(this.width, 2);
   }

   public final int getScaledHeight() {
      return DensityUtils.convert(this.height, 2);
   }

   public final int getWidth() {
      return this.width;
   }
}
