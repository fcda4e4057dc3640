/*
 * Canvas that draws a view off screen into a bitmap it owns. resize recreates or clears that
 * bitmap and binds the canvas to its renderer, and drawView draws the view, marks it as drawn and
 * unbinds. invalidateRect and redrawRect limit drawing to a rectangle through a saved clip that
 * resetClip undoes. Image loads started by loadImage are kept as pending tasks next to a drawable
 * cache keyed by control name, and clearCache and release cancel and empty both.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.ResultTask;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.champs.image.ImageContent;
import fr.pcsoft.wdjava.ui.cache.DrawableLoadTask;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Canvas de dessin hors-écran.
 * 
 */
public class OffscreenCanvas
		extends Canvas
{
	/**
	 * Message logged when bitmap creation fails in resize, built once at class load by
	 * decodeChars.
	 */
	private static final String	encodedStrings	= decodeChars( stringToChars( "" ) );
	/**
	 * drawer and slotCache are both the SlotCache given to the constructor. resize sets
	 * drawer.canvas to this canvas and drawView clears it.
	 */
	final OffscreenRenderer drawer;
	final SlotCache slotCache;

	/**
	 * Permet de savoir si l'objet a été entièrement dessiné
	 * 
	 * @return true si l'objet est entièrement dessiné, false sinon.
	 */
	public final boolean hasBitmap()
	{
		// True only after drawView ran on a live bitmap and no later resize, clearCache or
		// invalidateRect reset drawn.
		return drawn && bitmap != null && bitmap.isRecycled() == false;
	}

	public final void release()
	{
		// The cache and tasks are cleared first; the bitmap is then recycled and dropped, so
		// hasBitmap, redrawRect and drawView treat the canvas as empty until the next resize.
		clearCache();
		if ( bitmap != null )
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Prépare la bitmap du canvas aux dimensions données : elle est effacée si
	 * sa taille est inchangée, recréée sinon.
	 * 
	 * @param nWidth
	 *                         la largeur
	 * @param nHeight
	 *                         la hauteur
	 */
	public final void resize( int nWidth , int nHeight )
	{
		// drawn is reset on every resize, even at unchanged size, because the content is wiped
		// either way.
		drawn = false;
		if ( bitmap == null || bitmap.getWidth() != nWidth || bitmap.getHeight() != nHeight )
		{
			if ( bitmap != null )
			{
				bitmap.recycle();
				bitmap = null;
			}
			// A zero or negative width or height leaves the canvas with no bitmap.
			if ( nWidth > 0 && nHeight > 0 )
			{
				ResultTask<Bitmap> tache = new BitmapCreator(this, nWidth , nHeight );
				tache.run();
				try
				{
					// If getResult throws, the error is logged and bitmap stays null.
					bitmap = tache.getResult();
					setBitmap( bitmap );
				}
				catch( Exception e )
				{
					DebugLog.logError( encodedStrings , e );
				}
			}
		}
		else
		{
			// At unchanged size the bitmap is reused and every pixel is set to transparent by the
			// CLEAR mode.
			drawColor( 0 , PorterDuff.Mode.CLEAR );
		}
		// The renderer is bound even when no bitmap could be made.
		drawer.canvas = this;
	}

	public final void clearCache()
	{
		drawn = false;
		// The clip is undone so the canvas save stack is back to its unclipped state before the
		// caches are emptied.
		resetClip();
		if ( drawableCache != null )
		{
			drawableCache.clear();
		}
		if ( pendingTasks != null )
		{
			for ( AsyncTask<?, ?, ?> tache : pendingTasks )
			{
				// Each task not yet cancelled is cancelled with interruption allowed, then the
				// list is emptied.
				if ( tache.isCancelled() == false )
				{
					tache.cancel( true );
				}
			}
			pendingTasks.clear();
		}
	}

	final void redrawRect( Rect rectToRedraw )
	{
		if ( bitmap != null && bitmap.isRecycled() == false )
		{
			int nTop = rectToRedraw.top;
			int nLeft = rectToRedraw.left;
			int nRight = rectToRedraw.right;
			int nBottom = rectToRedraw.bottom;
			// The requested rectangle is kept in locals because getClipBounds overwrites the
			// caller's Rect with the current clip bounds. That area is cleared to transparent,
			// then the clip is set back to those previous bounds.
			getClipBounds( rectToRedraw );
			clipTo( nLeft , nTop , nRight , nBottom );
			drawColor( 0 , PorterDuff.Mode.CLEAR );
			clipTo( rectToRedraw.left , rectToRedraw.top , rectToRedraw.right , rectToRedraw.bottom );
		}
	}

	/**
	 * Dessine la vue dans ce Canvas.
	 * 
	 * @param pView
	 *                  La vue à dessiner.
	 */
	public final void drawView( View pView )
	{
		if ( bitmap != null )
		{
			if ( bitmap.isRecycled() == false )
			{
				// The clip is reset after drawing, so a clip from invalidateRect limits only this
				// one draw.
				pView.draw( this );
				drawn = true;
				resetClip();
			}
		}
		// The renderer is unbound even when nothing was drawn.
		drawer.canvas = null;
	}

	public Drawable getCachedDrawable( ImageContent pContentRef )
	{
		if ( drawableCache != null )
		{
			// Attention, si on n'est pas en fin de tâche, on ne supprime pas le drawable du cache.
			if ( pendingTasks == null || pendingTasks.isEmpty() )
			{
				// With no task pending, the drawable is removed as it is handed out, so a second
				// call returns null; while tasks are pending it stays cached.
				return drawableCache.remove( ((Champ) pContentRef).getName() );
			}
			return drawableCache.get( ((Champ) pContentRef).getName() );
		}
		return null;
	}

	public boolean hasCachedDrawable( ImageContent pContentRef )
	{
		// The ImageContent is cast to Champ and looked up by its name, the same key
		// getCachedDrawable uses.
		return drawableCache != null && drawableCache.containsKey( ((Champ) pContentRef).getName() );
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	private final void clipTo( int nLeft , int nTop , int nRight , int nBottom )
	{
		// A rectangle covering the whole canvas just removes the clip: on a 100x80 canvas,
		// (0,0,100,80) clears it.
		if ( nLeft <= 0 && nRight >= getWidth() && nTop <= 0 && nBottom >= getHeight() )
		{
			resetClip();
		}
		else
		{
			// an intersecting clip never widens: start again from the clip saved before the last one
			resetClip();
			// resetClip later calls restoreToCount with this count, which pops this save and any
			// made after it.
			clipSave = save();
			clipRect( nLeft , nTop , nRight , nBottom , Region.Op.INTERSECT );
			clipped = true;
		}
	}

	/**
	 * Supprime le découpage appliqué au canvas.
	 */
	private final void resetClip()
	{
		// Restores only when clipTo saved, so other saves on this canvas are not popped.
		if ( clipped )
		{
			restoreToCount( clipSave );
			clipped = false;
		}
	}

	boolean									drawn			= false;
	private Bitmap									bitmap			= null;
	/**
	 * Never created in this class; getCachedDrawable and hasCachedDrawable treat null as empty.
	 */
	HashMap<String, Drawable>				drawableCache	= null;
	/**
	 * Created lazily by addTask; a null or empty list lets getCachedDrawable remove what it
	 * returns.
	 */
	private LinkedList<AsyncTask>	pendingTasks	= null;
	private boolean									clipped			= false;
	private int										clipSave		= 0;

	private final void addTask( AsyncTask pTache )
	{
		if ( pendingTasks == null )
		{
			pendingTasks = new LinkedList<AsyncTask>();
		}
		pendingTasks.add( pTache );
	}

	/**
	 * Marque la zone comme à redessiner et y restreint le dessin.
	 */
	public final void invalidateRect( Rect rect )
	{
		// Ignored without a live bitmap; otherwise the canvas counts as not drawn and this clip
		// replaces any earlier one.
		if ( bitmap != null && bitmap.isRecycled() == false )
		{
			drawn = false;
			clipTo( rect.left , rect.top , rect.right , rect.bottom );
		}
	}

	final void removeTask( AsyncTask pTache )
	{
		if ( pendingTasks != null )
		{
			// Once the list is empty, getCachedDrawable starts removing drawables as it returns
			// them.
			pendingTasks.remove( pTache );
		}
	}

	public void loadImage( DrawableLoadTask pLoader , ImageContent pCellRef , PositionListener pOnFinishListener )
	{
		ImageLoadTask loader = new ImageLoadTask( this ,pLoader , (ChampImage) pCellRef , pOnFinishListener );
		// The task is registered before it starts, so clearCache can cancel it while it runs.
		addTask( loader );
		loader.startLoading( false );
	}

	public OffscreenCanvas(SlotCache slotCache) {
		this.drawer=slotCache;
		this.slotCache=slotCache;
	}

	/**
	 * Each char is XORed in place with a key picked by its index modulo 5, and the interned string
	 * is returned.
	 */
	private static String decodeChars(final char[] charArray) {
		int n = charArray.length;
		for(int i = 0; n > i; i++) {
			char c;
			int n2;
			final char c2 = charArray[i];
			switch (i % 5) {
			case 0: {
				n2 = 99;
				break;
			}
			case 1: {
				n2 = 78;
				break;
			}
			case 2: {
				n2 = 54;
				break;
			}
			case 3: {
				n2 = 103;
				break;
			}
			default: {
				n2 = 126;
				break;
			}
			}
			charArray[i] = (char) (c = (char) (n2 ^ (int) c2));
		}
		return new String( charArray ).intern();
	}

	private static char[] stringToChars(final String s) {
		final char[] charArray = s.toCharArray();
		if ( charArray.length < 2 ) {
			final int n = 0;
			charArray[n] ^= '~';
		}
		return charArray;
	}
}
