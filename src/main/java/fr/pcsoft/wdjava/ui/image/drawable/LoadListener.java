/*
 * Callback pair that is handed the drawable when a load starts and when it finishes.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.drawable.Drawable;

public interface LoadListener {
   void onLoadStarted(Drawable loader);
   void onLoadFinished(Drawable loader);
}
