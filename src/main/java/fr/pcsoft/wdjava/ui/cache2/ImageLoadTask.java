/*
 * Loads a drawable for an image field on behalf of an offscreen canvas. When loading completes,
 * the task checks that it was not cancelled and that the field is not released. If so, it caches
 * the drawable in the canvas under the field's name, flags the canvas undrawn and passes the
 * listener the canvas's absolute slot position. Releasing the task unregisters it from its canvas,
 * and no progress bar is ever added or positioned.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.cache.DrawableLoadTask;
import fr.pcsoft.wdjava.ui.cache.DrawableLoadTask2;

import java.util.HashMap;

class ImageLoadTask extends DrawableLoadTask2 {
	final OffscreenCanvas canvas;
	final ChampImage champImage;
	final PositionListener callback;

	@Override
	protected void onPostExecute(Drawable d) {
		super.onPostExecute(d);

		if (!this.isCancelled() && !this.champImage.isReleased()) {
			if (this.canvas.drawableCache == null) {
				this.canvas.drawableCache = new HashMap<>(2);
			}
			this.canvas.drawableCache.put(((ChampContainer) this.champImage).getName(), d);

			this.canvas.drawn = false;
			// Yields -1 once the canvas is no longer held in the slot list, which skips the
			// callback.
			int pos = this.canvas.slotCache.indexOfItem(this.canvas);
			if (pos >= 0 && this.callback != null) {
				this.callback.onPositionReady(pos);
			}
		}
	}

	@Override
	protected void release() {
		super.release();
		this.canvas.removeTask(this);
	}

	ImageLoadTask(OffscreenCanvas canvas, DrawableLoadTask owner, ChampImage champ, PositionListener callback) {
		super(owner);
		this.canvas = canvas;
		this.champImage = champ;
		this.callback = callback;
	}

	@Override
	protected void positionProgressBar(ProgressBar progressBar) {
	}

	@Override
	protected void addProgressBar(ProgressBar progressBar) {
	}
}
