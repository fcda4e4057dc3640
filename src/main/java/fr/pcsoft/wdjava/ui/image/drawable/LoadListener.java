package fr.pcsoft.wdjava.ui.image.drawable;

public interface LoadListener {
   void onLoadStarted(DrawableLoader loader);
   void onLoadFinished(DrawableLoader loader);
}
