/*
 * Each spread method carries the Android shader tile mode it is drawn with: pad clamps, reflect
 * mirrors and repeat repeats.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Shader;

/**
 * Value of the spreadMethod attribute of a gradient (constants spelled as in SVG).
 */
enum SpreadMethod {
   pad(Shader.TileMode.CLAMP), reflect(Shader.TileMode.MIRROR), repeat(Shader.TileMode.REPEAT);

   final Shader.TileMode tileMode;

   SpreadMethod(Shader.TileMode mode) {
      tileMode = mode;
   }
}
