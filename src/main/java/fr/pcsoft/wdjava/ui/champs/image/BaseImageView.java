/*
 * An ImageView whose release() drops its drawable, so the view stops referencing the image once
 * its field releases it.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Base of the views that draw an image of a field (image, chart): they release what they hold with the field.
 */
public class BaseImageView extends ImageView {
	public BaseImageView(Context context) {
		super(context);
	}

	public void release() {
		setImageDrawable(null);
	}
}
