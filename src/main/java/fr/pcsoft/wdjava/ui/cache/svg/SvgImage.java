/*
 * Parses SVG input into a tree under one SvgRoot and renders it to a Bitmap or to an SvgDrawable
 * backed by a Picture. Every loader ends in parseStream; the render and drawable helpers then call
 * SvgRenderer and release the parsed tree in a finally block. A name is tried as a resource first
 * and used as a file path only when no positive resource id exists. attachNode links nodes into
 * the tree, findById searches it depth-first, and getBounds/computeBounds turn the root's sizes
 * and viewBox into a pixel rectangle.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.RectF;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SvgImage implements SvgNode
{
	/**
	 * The loaders in this class pass 0 as flags, not this constant.
	 */
	public static final int DEFAULT_FLAGS = 1;

	/**
	 * Any SvgException from parsing is logged and gives null, so callers only need a null check;
	 * the parser is released in the finally block either way.
	 */
	public static final SvgImage parseStream( InputStream a_iSource, int a_xFlags )
	{
		SvgParser parser = new SvgParser();
		SvgImage rdObj = null;
		try
		{
			rdObj = parser.parse( a_iSource, a_xFlags );
		}
		catch( SvgException e )
		{
			DebugLog.logError( TAG1, e );
		}
		finally
		{
			parser.release();
		}
		return rdObj;
	}

	/**
	 * A missing file is logged and gives null instead of an exception.
	 */
	public static final SvgImage loadFile( File a_iSource )
	{
		try
		{
			return parseStream( new BufferedInputStream( new FileInputStream( a_iSource ) ), 0 );
		}
		catch( FileNotFoundException e )
		{
			DebugLog.logError( TAG6, e );
		}
		return null;
	}

	/**
	 * An unknown resource id is logged and gives null.
	 */
	public static final SvgImage loadResource( int a_iRawResourceId )
	{
		try
		{
			return parseStream( AppContext.getInstance().getResources().openRawResource( a_iRawResourceId ), 0 );
		}
		catch( Resources.NotFoundException e )
		{
			DebugLog.logError( TAG5, e );
		}
		return null;
	}

	/**
	 * The drawable wraps a Picture rendered from the tree, so the tree is released as soon as the
	 * conversion returns or throws.
	 */
	public static final SvgDrawable loadDrawableFromStream( InputStream a_iSource )
	{
		SvgImage rdObj = parseStream( a_iSource, 0 );
		if( rdObj != null )
			try
			{
				return toDrawable( rdObj );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	public static final SvgDrawable loadDrawableFromBytes( byte[] a_iSource )
	{
		SvgImage rdObj = parseStream( new ByteArrayInputStream( a_iSource ), 0 );
		if( rdObj != null )
			try
			{
				return toDrawable( rdObj );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	public static final SvgDrawable loadDrawableById( int a_iRawResourceId )
	{
		SvgImage rdObj= loadResource( a_iRawResourceId );
		if( rdObj != null )
			try
			{
				return toDrawable( rdObj );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	/**
	 * A positive resource id wins; otherwise the name is used as a file path, so a resource and a
	 * file with the same name resolve to the resource.
	 */
	public static final SvgDrawable loadDrawableByName( String a_sImageName )
	{
		int iResourceId = ResourceLoader.getResourceId( a_sImageName );
		if( iResourceId > 0 )
		{
			return loadDrawableById( iResourceId );
		}
		SvgImage rdObj= loadFile( FileUtils.getFile( a_sImageName ) );
		if( rdObj != null )
			try
			{
				return toDrawable( rdObj );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}
	
	/**
	 * Uses the same resource-then-file order, but returns the parsed tree, which the caller then
	 * owns and must release.
	 */
	public static final SvgImage loadImage( String a_sImageName )
	{
		int iResourceId = ResourceLoader.getResourceId( a_sImageName );
		if( iResourceId > 0 )
		{
			return loadResource( iResourceId );
		}
		return loadFile( FileUtils.getFile( a_sImageName ) );
	}

	/**
	 * A null image gives null without calling the renderer.
	 */
	public static final Bitmap toBitmap( SvgImage a_iImage, int a_iWidth, int a_iHeight )
	{
		if( a_iImage != null )
		{
			return SvgRenderer.renderBitmap( a_iImage, a_iWidth, a_iHeight );
		}
		return null;
	}

	/**
	 * The tree exists only for this call: it is rendered at the requested size and released in
	 * finally.
	 */
	public static final Bitmap renderStream( InputStream a_iSource, int a_iWidth, int a_iHeight )
	{
		SvgImage rdObj = parseStream( a_iSource, 0 );
		if( rdObj != null )
			try
			{
				return toBitmap( rdObj, a_iWidth, a_iHeight );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	public static final Bitmap renderResourceBitmap( int a_iRawResourceId, int a_iWidth, int a_iHeight )
	{
		SvgImage rdObj = loadResource( a_iRawResourceId );
		if( rdObj != null )
			try
			{
				return toBitmap( rdObj, a_iWidth, a_iHeight );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	public static final Bitmap renderNamed( String a_sImageName, int a_iWidth, int a_iHeight )
	{
		SvgImage rdObj = loadImage( a_sImageName );
		if( rdObj != null )
			try
			{
				return toBitmap( rdObj, a_iWidth, a_iHeight );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	public static final Bitmap renderBytes( byte[] a_iSource, int a_iWidth, int a_iHeight )
	{
		SvgImage rdObj = parseStream( new ByteArrayInputStream( a_iSource ), 0 );
		if( rdObj != null )
			try
			{
				return toBitmap( rdObj, a_iWidth, a_iHeight );
			}
			finally
			{
				rdObj.release();
			}
		return null;
	}

	/**
	 * A null image and a null Picture both give null; toDrawable passes 0 for width and height.
	 */
	public static final SvgDrawable createDrawable( SvgImage a_iImage, int a_iWidth, int a_iHeight )
	{
		if( a_iImage != null )
		{
			Picture pic = SvgRenderer.renderPicture( a_iImage, a_iWidth, a_iHeight );
			if( pic != null )
			{
				return new SvgDrawable( pic );
			}
		}
		return null;
	}
	public static final SvgDrawable toDrawable( SvgImage a_iImage )
	{
		return createDrawable( a_iImage, 0, 0 );
	}

	/**
	 * Set by attachNode when an SvgRoot is attached directly to this document; cleared by release.
	 */
	private SvgRoot root;

	private String title;
	private String description;
	private String id;

	public final ImageTile createTile( int a_iTileWidth, int a_iTileHeight )
	{
		return new ImageTile( this, a_iTileWidth, a_iTileHeight );
	}

	SvgImage()
	{
		root = null;

		title = null;
		description = null;

		id = null;
	}

	/**
	 * The document is the top of the tree, so attaching it always throws.
	 */
	@Override
	public void attach( SvgParent a_iParent ) throws SvgException
	{
		throw new SvgException( TAG7 );
	}
	
	/**
	 * With this document as the parent, only an SvgRoot is accepted, and it becomes the root; a
	 * second root trips the debug assertion and replaces the first. Otherwise the parent must be
	 * an SvgParent, or SvgException is thrown. The node is added to the parent's children before
	 * its own parent link is set.
	 */
	final void attachNode( SvgNode a_iParent, SvgShape a_iNode ) throws SvgException
	{
		if( a_iParent == this )
		{
			if( a_iNode instanceof SvgRoot )
			{
				DebugLog.assertNull( root, TAG4 );
				root = (SvgRoot)a_iNode;
			}
			else throw new SvgException( TAG3 );
		}
		else
		{
			if( !( a_iParent instanceof SvgParent ) )
				throw new SvgException( TAG2 );

			((SvgParent)a_iParent).addChild( a_iNode );
			a_iNode.attach( (SvgParent)a_iParent );
		}
	}

	/**
	 * Pre-order, depth-first search that returns the first shape with a matching id. A null start
	 * means the root, which must already be set, and the start node's own id is checked first.
	 * Children that are not SvgShape are skipped, and a child that is also an SvgParent is
	 * searched before its later siblings.
	 */
	private SvgShape findElement( SvgParent a_iParent, String a_sIdName )
	{
		if( a_iParent == null )
		{
			a_iParent = root;
		}

		if( a_sIdName.equals( ((SvgShape)a_iParent).getId() ) )
		{
			return (SvgShape)a_iParent;
		}

		for( SvgElement node : a_iParent.getChildren() )
		{
			if( !( node instanceof SvgShape ) )
			{
				continue;
			}
			SvgShape shape = (SvgShape)node;
			if( a_sIdName.equals( shape.getId() ) )
			{
				return shape;
			}
			if( shape instanceof SvgParent )
			{
				SvgShape element = findElement( (SvgParent)shape, a_sIdName );
				if( element != null )
				{
					return element;
				}
			}
		}
		return null;
	}

	public final SvgRoot getRoot()
	{
		return root;
	}
	public final String getTitle()
	{
		return title != null ? title : "";
	}
	public final void setTitle( String a_iText )
	{
		title = a_iText;
	}
	public final String getDescription()
	{
		return description != null ? description : "";
	}
	public final void setDescription( String a_iText )
	{
		description = a_iText;
	}

	/**
	 * A null id, or an id of one character or less, gives null. Otherwise, when the prefix check
	 * passes, the first character is dropped and the rest is searched from the root.
	 */
	final SvgElement findById( String a_sId )
	{
		if( a_sId != null )
			try
			{
				return a_sId.length() > 1 && a_sId.startsWith( "" ) ? findElement(null, a_sId.substring( 1 ) ) : null;
			}
			catch( Resources.NotFoundException e )
			{
				throw e;
			}
		return null;
	}

	public final String getId()
	{
		return id;
	}
	public final void setId( String a_sId )
	{
		id = a_sId;
	}

	/**
	 * Falls back in order: computeBounds, then the root's viewBox, then 0,0,512,512. Without a
	 * root it returns an empty rectangle at the origin.
	 */
	public final RectF getBounds( float a_iDpi )
	{
		if( root != null )
		{
			RectF rect = computeBounds( a_iDpi );
			if( rect != null )
			{
				return rect;
			}
			rect = root.getViewBox();
			if( rect != null )
			{
				return rect;
			}
			return new RectF( 0.0f, 0.0f, 512.0f, 512.0f );
		}
		return new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
	}

	/**
	 * Returns null without a root, and the viewBox, possibly null, when width is missing. A
	 * percent size is scaled against the viewBox; without a viewBox it goes to toPixels, which
	 * returns the raw number. A missing height follows the viewBox aspect ratio, or equals the
	 * width when there is no viewBox. For example, width 50%, no height, x 10 px and viewBox 0 0
	 * 200 100 give w = 100 and h = 100 * 100 / 200 = 50, so the rectangle is (10, 0, 110, 50).
	 */
	public final RectF computeBounds( float a_iDpi )
	{
		if( root != null )
		{
			Length width = root.widthLength;
			Length height = root.heightLength;
			Length x = root.xLength;
			Length y = root.yLength;
			RectF viewBox = root.getViewBox();
			if( width == null )
			{
				if( viewBox != null )
				{
					return viewBox;
				}
				return null;
			}
			float w = width.getUnit() == LengthUnit.percent && viewBox != null ?
					width.getValue() * viewBox.width() / 100.0f : width.toPixels( a_iDpi );
			float h = w;
			if( height != null )
			{
				h = height.getUnit() == LengthUnit.percent && viewBox != null ?
						height.getValue() * viewBox.height() / 100.0f : height.toPixels( a_iDpi );
			}
			else if( viewBox != null )
			{
				h = h * viewBox.height() / viewBox.width();
			}
			float dx = 0;
			float dy = 0;
			if( x != null )
			{
				dx = x.toPixels( a_iDpi );
			}
			if( y != null )
			{
				dy = y.toPixels( a_iDpi );
			}
			return new RectF( dx, dy, dx + w, dy + h );
		}
		return null;
	}

	/**
	 * Afterwards getBounds returns an empty rectangle and computeBounds returns null, because both
	 * check the root first.
	 */
	@Override
	public void release()
	{
		if( root != null )
		{
			root.release();
			root = null;
		}

		title = null;
		description = null;

		id = null;
	}

	/**
	 * As the top of the tree it has no parent and is its own document, which ends the getDocument
	 * walk in SvgElement.
	 */
	@Override
	public SvgNode getParent()
	{
		return null;
	}

	@Override
	public SvgImage getDocument()
	{
		return this;
	}

	private static final String TAG1 = decode( toChars( "" ) );
	private static final String TAG2 = decode( toChars( "" ) );
	private static final String TAG3 = decode( toChars( "" ) );
	private static final String TAG4 = decode( toChars( "" ) );
	private static final String TAG5 = decode( toChars( "" ) );
	private static final String TAG6 = decode( toChars( "" ) );
	private static final String TAG7 = decode( toChars( "" ) );
	private static String decode(char[] p)
	{
		for( int i = 0, n = p.length; n > i; ++i )
			p[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 8 : 86 : 17 : 30 : 56;
	    return new String( p ).intern();
	}
	private static char[] toChars( String s )
	{
		char[] k = s.toCharArray();
		if( k.length < 2 )
			k[0] ^= 8;
		return k;
	}
}
