/*
 * Freezes a rectangle of the activity's screen in an overlay window, then animates from that
 * frozen image to a fresh capture of the same area. The constructor crops the decor view's drawing
 * cache to the bounds, shows it and adds itself to the window manager; transition later loads in
 * and out animations, recaptures, and shows the new image either at once or through a
 * DrawableRestoreTask. The out animation's end removes the overlay, and detaching from the window
 * recycles both bitmaps and drops the bounds.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

final class SnapshotSwitcher extends ImageSwitcher	implements
													ViewSwitcher.ViewFactory,
    												Animation.AnimationListener {
	private static final String[]	encodedStrings	= {
		decodeString(encodeChars("")),
	    decodeString(encodeChars(""))
	                                               };

	/**
	 * Area to cover in window coordinates; it places the overlay and crops every capture.
	 */
	private Rect					bounds			= new Rect();

	/**
	 * Image captured at construction and shown first.
	 */
	private BitmapDrawable			oldDrawable		= null;
	/**
	 * Image captured by transition; package-visible so DrawableRestoreTask and
	 * TransitionHelper.playSnapshot can read it.
	 */
	BitmapDrawable					newDrawable		= null;
	/**
	 * Pending deferred display of newDrawable, cancelled by dismiss.
	 */
	private AsyncTask2<Void>		restoreTask		= null;

	/**
	 * Recycles each bitmap not already recycled and drops every reference, including bounds, so
	 * captureBitmap cannot run afterwards.
	 */
	private final void recycleBitmaps() {
		if (oldDrawable != null) {
			Bitmap b = oldDrawable.getBitmap();
			if (b.isRecycled() == false) {
				b.recycle();
			}
			oldDrawable = null;
		}

		if (newDrawable != null) {
			Bitmap b = newDrawable.getBitmap();
			if (b.isRecycled() == false) {
				b.recycle();
			}
			newDrawable = null;
		}
		bounds = null;
		restoreTask = null;
	}

	/**
	 * Removing the view from the window manager detaches it, which leads to onDetachedFromWindow
	 * and the recycling.
	 */
	public final void dismiss() {
		final Context c = getContext();
		if (c != null && c instanceof Activity) {
			final WindowManager wm = ((Activity) c).getWindowManager();
			if (wm != null) {
				wm.removeView(this);
			}
		}

		if (restoreTask != null) {
			restoreTask.cancelTask();
		}

	}

	SnapshotSwitcher( final Activity activity, final Rect area ) {
		super(activity);
		// Set before any image, since ImageSwitcher builds its two children through the factory.
		setFactory(this);

		bounds = area;

		final WindowManager.LayoutParams params =
		    new WindowManager.LayoutParams();
		params.format = PixelFormat.OPAQUE;
		params.windowAnimations = 0;
		// The overlay takes no key focus, is laid out in screen coordinates and keeps the screen
		// on while shown.
		params.flags =
		    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y absolute offsets equal to the bounds' corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;

		params.x = bounds.left;
		params.y = bounds.top;
		params.width = bounds.width();
		params.height = bounds.height();
		setLayoutParams(params);

		final Bitmap b = captureBitmap();
		if (b != null) {
			oldDrawable = new BitmapDrawable(activity.getResources(), b);
			if (oldDrawable != null) {
				// Each ImageSwitcher.setImageDrawable fills the next child and shows it, so the
				// two calls leave the old image showing and the other child empty; no in or out
				// animation is set yet.
				setImageDrawable(null);
				setImageDrawable(oldDrawable);
			}
		}

		final WindowManager wm = activity.getWindowManager();
		if (wm != null) {
			wm.addView(this, params);
		}

		ViewUtils.refresh();

	}

	/**
	 * Copies the bounds' region out of the decor view's drawing cache, trimming width and height
	 * that run past the cache edge, and returns null for empty bounds; the cache-enabled state is
	 * restored in finally whatever happens.
	 */
	private Bitmap captureBitmap() {
		final Activity activity = ((Activity) getContext());
		if (activity != null) {
			View decorView = activity.getWindow().getDecorView();
			boolean wasCached = decorView.isDrawingCacheEnabled();
			decorView.setDrawingCacheEnabled(true);
			try {
				// Destroying first makes getDrawingCache render the current screen instead of
				// returning an older bitmap.
				decorView.destroyDrawingCache();
				final Bitmap b = decorView.getDrawingCache();

				int w = bounds.width(), h = bounds.height();

				if (w > 0 && h > 0) {
					// Example: left 100 and width 400 on a 480-wide cache gives w = 380.
					if (bounds.left + w > b.getWidth()) {
						w = b.getWidth() - bounds.left;
					}

					if (bounds.top + h > b.getHeight()) {
						h = b.getHeight() - bounds.top;
					}

					return Bitmap.createBitmap(b, bounds.left, bounds.top, w, h);
				}
			} finally {
				decorView.setDrawingCacheEnabled(wasCached);
			}
		}

		return null;
	}

	/**
	 * Does nothing when the overlay is not attached. If either animation resource is missing, no
	 * new image is captured and newDrawable stays null; otherwise both animations get the given
	 * duration and the out animation's end dismisses the overlay.
	 */
	public final void transition( final int animCode,
	                              final int duration,
	                              final boolean open ) {
		try {
			if (getParent() == null) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}
		final Context ctx = ActivityContext.getCurrentActivity();
		final Resources r = ctx.getResources();

		final int animOpen = TransitionHelper.getTransitionResId( r,
		    animCode,
		    true );
		DebugLog.assertNotEqual( animOpen, 0, encodedStrings[0]);
		// getIdentifier returns 0 when no resource matches, hence the > 0 checks.
		if (animOpen > 0) {
			final Animation animIn = AnimationUtils
			        .loadAnimation( ctx, animOpen );
			animIn.setDuration(duration);
			setInAnimation(animIn);

			final int animClose =
			    TransitionHelper.getTransitionResId( r,
			        animCode,
			        false );
			DebugLog.assertNotEqual( animClose, 0, encodedStrings[0]);

			if (animClose > 0) {
				final Animation animOut = AnimationUtils.loadAnimation( ctx,
				    animClose );
				animOut.setDuration(duration);
				setOutAnimation(animOut);
				animOut.setAnimationListener(this);

				// The cache belongs to the activity's decor view, not to this overlay window, so
				// the capture shows the updated screen beneath.
				final Bitmap newBitmap = captureBitmap();
				if (newBitmap != null) {

					try {
						newDrawable =
						        new BitmapDrawable(r, newBitmap);
					} catch (Exception e) {
						throw e;
					}

					// When open is true the switch is left to the restore task; otherwise it, and
					// with it both animations, starts here.
					if (open) {
						restoreTask = new DrawableRestoreTask(this);
						try {
							restoreTask.execute(0,
							    "",
							    0 );
						} catch (Exception e) {
							DebugLog.logError(encodedStrings[1], e);
						}

					} else {
						setImageDrawable(newDrawable);
					}
				}
			}
		}
	}

	/**
	 * Builds each of the switcher's two children: a full-size ImageView showing its image centred
	 * and unscaled.
	 */
	@Override
	public View makeView() {
		final ImageView v = new ImageView(ActivityContext.getCurrentActivity());
		v.setScaleType(ImageView.ScaleType.CENTER);
		v.setLayoutParams(new FrameLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT ) );
		return v;
	}

	/**
	 * Only the out animation has this listener, so the overlay closes once the old image has
	 * finished leaving.
	 */
	@Override
	public void onAnimationEnd( Animation animation ) {
		dismiss();
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {
	}

	@Override
	public void onAnimationStart( Animation animation ) {
	}

	/**
	 * The only place the bitmaps are recycled, after the window has stopped drawing them.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleBitmaps();
	}

	/**
	 * XORs each character in place with one of five keys picked by index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeString( char[] chars ) {
		final int l = chars.length;
		char c;
		int k = 0;
		for ( int i = 0; l > i; i++ ) {
			c = chars[i];
			k = i % 5;
			switch (k) {
				case 0:
					k = 0x18;
					break;
				case 1:
					k = 0x51;
					break;
				case 2:
					k = 0x4A;
					break;
				case 3:
					k = 0x54;
					break;
				default:
					k = 0x3C;
					break;
			}
			chars[i] = (char) (c ^ k);
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars( String s ) {
		final char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= 0x3C;
		}
		return buf;
	}

}
