/*
 * Holds a bitmap that SvgRenderer renders from an SvgImage at the given width and height; recycle
 * frees that bitmap when one is present.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import fr.pcsoft.wdjava.core.application.AppContext;

public final class ImageTile extends BitmapDrawable
	{

	public ImageTile(SvgImage svgImage,int width,int height)
		{
		super(AppContext.getInstance().getResources(),SvgRenderer.renderBitmap(svgImage,width,height));
		}

	public void recycle()
		{
		final Bitmap bmp=getBitmap();
		if (bmp!=null)
			bmp.recycle();
		}
	}
