package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * Drawable affichant une image SVG déjà enregistrée dans une Picture.
 */
public final class SvgDrawable extends PictureDrawable
	{
	public SvgDrawable(Picture picture)
		{
		super(picture);
		}
	}
