/*
 * An image view that keeps the first drawable it is given and cannot be hidden. Only
 * setImageDrawable has an effect, and only while no drawable is set yet. The other image, tint,
 * matrix, level, state, URI and alpha setters do nothing, and every visibility change is turned
 * into VISIBLE.
 */
package fr.pcsoft.wdjava.logo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

final class LogoImageView
      extends ImageView
{
   LogoImageView(Context c)
   {
      super(c);
   }

   @Override
   public void setImageDrawable(Drawable drawable)
   {
      // Once a drawable is set, later calls are ignored, so the first image assigned stays for the
      // life of the view.
      if(getDrawable()!=null)//déjà initialisé
      {
         return;
      }
      super.setImageDrawable(drawable);
   }

   @Override
   public void setImageAlpha(int alpha)
   {
   }

   @Override
   public void setImageBitmap(Bitmap bm)
   {
   }

   @Override
   public void setImageLevel(int level)
   {
   }

   @Override
   public void setVisibility(int visibility)
   {
      // The requested value is discarded, so GONE or INVISIBLE still leave the view shown.
      super.setVisibility(VISIBLE);
   }

   @Override
   public void setImageMatrix(Matrix matrix)
   {
   }

   @Override
   public void setImageResource(int resId)
   {
   }

   @Override
   public void setImageState(int[] state,
                             boolean merge)
   {
   }

   @Override
   public void setImageTintList(ColorStateList tint)
   {
   }

   @Override
   public void setImageTintMode(PorterDuff.Mode tintMode)
   {
   }

   @Override
   public void setImageURI(Uri uri)
   {
   }

   @Override
   public void setAlpha(float alpha)
   {
   }


}
