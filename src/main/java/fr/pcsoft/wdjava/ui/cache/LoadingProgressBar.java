package fr.pcsoft.wdjava.ui.cache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * ProgressBar affichée de chargement d'une image
 * On crée cette classe custom pour pouvoir appliquer une couleur gris semi transparente sur le fond
 */
class LoadingProgressBar extends ProgressBar {
   
   final DrawableLoadTask2 owner;
   private RectF bounds;
   private Paint paint = new Paint();

   LoadingProgressBar(DrawableLoadTask2 owner, Context context, AttributeSet attrs, int defStyle) {
      super(context,attrs,defStyle);
      this.owner = owner;
      paint.setColor(Color.GRAY);
      paint.setAlpha(80);
      paint.setStyle(Paint.Style.FILL);
      bounds = new RectF();
   }

   @Override
   protected synchronized void onDraw(Canvas canvas) {
      bounds.set(0.0f, 0.0f, getWidth(), getHeight());
      canvas.drawRoundRect(bounds, DensityUtils.defaultSpacing, DensityUtils.defaultSpacing, paint);
      super.onDraw(canvas);
   }
}
