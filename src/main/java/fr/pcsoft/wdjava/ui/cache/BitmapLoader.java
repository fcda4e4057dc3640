/*
 * Turns image names, files, network URLs, byte arrays and streams into Bitmaps and Drawables, with
 * SVG and PDF loading used whenever raster decoding gives nothing. loadDrawable first looks in the
 * shared bitmap cache, then tries SVG by extension, then app resources, then decodeBitmap, which
 * chooses a density-suffixed file through findDensityFile or downloads URLs. Each raster decoder
 * that needs processing makes two passes over the same DecodeOptions: a bounds-only pass, then
 * applySampleSize, then the real decode, then applyTransforms. The cache is created lazily and
 * shared by every caller. Callers get a fresh copy of the default options because every decode
 * mutates the options it receives.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.image.drawable.FrameAnimationDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.PackedGravityDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.PdfPageDrawable;
import fr.pcsoft.wdjava.ui.cache.svg.SvgImage;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

public class BitmapLoader
{
  // Chaînes encodées utilisées par la classe.
  private static final String[] strings = { decode( toChars( "" ) ), decode( toChars( "" ) ),
     decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
     decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
     decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
     decode( toChars( "" ) ),
     decode( toChars( "" ) ), decode( toChars( "" ) ) };

  // Cache des bitmaps décodés.
  private static ImageCache<Bitmap> _cache = null;

  /**
   * A single options instance is reused by every readImageSize call, so its output fields carry
   * over from the previous call unless they are cleared first.
   */
  private static final BitmapFactory.Options _sharedInJustDecodeBoundsOptions;
  static
  {
    // With inJustDecodeBounds set once here, BitmapFactory only fills outWidth, outHeight and
    // outMimeType and never allocates pixels for this instance.
    BitmapFactory.Options lTempOptions = _sharedInJustDecodeBoundsOptions = new BitmapFactory.Options();
    lTempOptions.inJustDecodeBounds = true;
  }

  /**
   * Measures an image without decoding its pixels. A byte array is measured directly, and any
   * other object is turned into a name by toString and tried as a resource, then as a density
   * variant, then as a plain file. Returns false only for an empty name or a missing file. A
   * source that BitmapFactory cannot read still returns true, with whatever size BitmapFactory
   * left in the output fields.
   */
  public static boolean readImageSize( Object argImageSrc, ImageSize argOut )
  {
    argOut.reset();
    final BitmapFactory.Options lTempOptions = _sharedInJustDecodeBoundsOptions;
    // Clearing the fields left by the previous call keeps a failed decode from reporting the last
    // image's width and height.
    lTempOptions.outMimeType = null;
    lTempOptions.outWidth = 0;
    lTempOptions.outHeight = 0;
    lTempOptions.inDensity = 0;
    lTempOptions.inTargetDensity = 0;

    if( argImageSrc instanceof byte[] )
    {
      byte[] lByteArray = (byte[])argImageSrc;
      // On a des données encodées!
      BitmapFactory.decodeByteArray( lByteArray,0, lByteArray.length, lTempOptions );
    }
    else
    {
      String lFileName = argImageSrc.toString();
      if( StringUtils.isEmpty( lFileName ) )
      {
        return false;
      }

      int lIdResources = ResourceLoader.getResourceId( lFileName );
      if( lIdResources > 0 )
      {
        // On a une ressource!
        BitmapFactory.decodeResource( AppContext.getInstance().getResources(), lIdResources, lTempOptions );
      }
      else
      {
        // findDensityFile returns null when the name has no recognised density suffix, so the
        // plain name is then tried as is.
        File lFile = findDensityFile( lFileName, DensityUtils.getDensityDpi() );
        if( lFile == null )
        {
          lFile = FileUtils.getFile( lFileName );
          if( !lFile.exists() )
          {
            // On n'a pas de fichier de ce nom!
            argOut.reset();
            return false;
          }

          // inDensity was cleared above, so a plain file is always measured as 160 dpi content,
          // while a density-variant file keeps a density of 0.
          if( lTempOptions.inDensity == 0 )
          {
            // On force le chargement à 160 density si c'est le fichier a charger.
            lTempOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
          }
        }
        BitmapFactory.decodeFile( lFile.getPath(), lTempOptions );
      }
    }
    argOut.setSize( lTempOptions.outWidth, lTempOptions.outHeight );
    return true;
  }

  /**
   * Created on the first call and then shared by every cache lookup, put and remove in this class.
   */
  public static ImageCache<Bitmap> getCache()
  {
    if( _cache == null )
    {
      _cache = new BitmapCache();
    }
    return _cache;
  }

  /**
   * Looks for the separator held in strings[5] after the first character, then reads the suffix up
   * to the next '.', lower-cased. If the suffix belongs to one of two five-entry suffix families,
   * it is swapped for the family member of the requested density and then for each lower density.
   * Returns the first candidate that exists. Returns null when no suffix matches, when no
   * candidate exists, or when the density is not handled.
   */
  private static File findDensityFile( String argFileName, int argDensity )
  {
    int lIndexSepDensity = argFileName.indexOf( strings[ 5 ] );
    if( lIndexSepDensity > 0 )
    {
      int lIndexSepEnd = argFileName.indexOf( '.', lIndexSepDensity );
      if( lIndexSepEnd > 0 )
      {
        String lSuffixDensity = argFileName.substring( lIndexSepDensity, lIndexSepEnd )
           .toLowerCase();

        boolean lIsFirstSuffixSet = lSuffixDensity.equals( strings[ 4 ] ) || lSuffixDensity.equals( strings[ 8 ] ) || lSuffixDensity.equals( strings[ 12 ] )
            || lSuffixDensity.equals( strings[ 6 ] ) || lSuffixDensity.equals( strings[ 13 ] );
        boolean lIsSecondSuffixSet = lSuffixDensity.equals( strings[ 11 ] ) || lSuffixDensity.equals( strings[ 9 ] ) || lSuffixDensity.equals( strings[ 3 ] )
            || lSuffixDensity.equals( strings[ 10 ] ) || lSuffixDensity.equals( strings[ 7 ] );
        if( lIsFirstSuffixSet || lIsSecondSuffixSet )
        {
          // The builder holds the name without its suffix, and every candidate is inserted at that
          // same index.
          StringBuilder lStringBuilder = new StringBuilder( argFileName );
          lStringBuilder.delete( lIndexSepDensity, lIndexSepEnd );

          String lDensityString;
          File lTempFile;
          // On essaie la densité demandée, puis chaque densité inférieure jusqu'à 160.
          switch( argDensity )
          {
            // The cases have no break on purpose, so a missing file falls through to the next
            // lower density. For example, a 480 dpi device (DENSITY_XXHIGH) tries its own variant,
            // then XHIGH, then HIGH, then DEFAULT, and stops at the first file that exists.
            case DisplayMetrics.DENSITY_XXXHIGH:
            case DisplayMetrics.DENSITY_560:
            {
              lDensityString = (lIsFirstSuffixSet ? strings[ 13 ] : strings[ 7 ]);
              lStringBuilder.insert( lIndexSepDensity, lDensityString );
              lTempFile = FileUtils.getFile( lStringBuilder.toString() );
              if( lTempFile.exists() )
              {
                return lTempFile;
              }
              else
              {
                // The inserted candidate is removed again so that the next case starts from the
                // bare name.
                lStringBuilder.delete( lIndexSepDensity, lIndexSepDensity + lDensityString.length() );
              }
            }
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_400:
            {
              lDensityString = (lIsFirstSuffixSet ? strings[ 6 ] : strings[ 10 ]);
              lStringBuilder.insert( lIndexSepDensity, lDensityString );
              lTempFile = FileUtils.getFile( lStringBuilder.toString() );
              if( lTempFile.exists() )
              {
                return lTempFile;
              }
              else
              {
                lStringBuilder.delete( lIndexSepDensity, lIndexSepDensity + lDensityString.length() );
              }
            }
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_280:
            {
              lDensityString = (lIsFirstSuffixSet ? strings[ 12 ] : strings[ 3 ]);
              lStringBuilder.insert( lIndexSepDensity, lDensityString );
              lTempFile = FileUtils.getFile( lStringBuilder.toString() );
              if( lTempFile.exists() )
              {
                return lTempFile;
              }
              else
              {
                lStringBuilder.delete( lIndexSepDensity, lIndexSepDensity + lDensityString.length() );
              }
            }
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
            {
              lDensityString = (lIsFirstSuffixSet ? strings[ 8 ] : strings[ 9 ]);
              lStringBuilder.insert( lIndexSepDensity, lDensityString );

              lTempFile = FileUtils.getFile( lStringBuilder.toString() );
              if( lTempFile.exists() )
              {
                return lTempFile;
              }
              else
              {
                lStringBuilder.delete( lIndexSepDensity, lIndexSepDensity + lDensityString.length() );
              }
            }
            // This is the last candidate, so it is not removed: the break below ends the search
            // and null is returned.
            case DisplayMetrics.DENSITY_DEFAULT:
            {
              lDensityString = (lIsFirstSuffixSet ? strings[ 4 ] : strings[ 11 ]);
              lStringBuilder.insert( lIndexSepDensity, lDensityString );

              lTempFile = FileUtils.getFile( lStringBuilder.toString() );
              if( lTempFile.exists() )
              {
                return lTempFile;
              }
            }
            break;
            // Densities missing from the cases, such as DENSITY_LOW (120), are logged and give
            // null, so the caller falls back to the plain file name.
            default:
            {
              DebugLog.log( strings[ 2 ] );
            }
            return null;
          }
        }
      }
    }
    return null;
  }

  /**
   * Uses a fresh copy of the defaults, so this call never changes the shared default options.
   */
  public static Drawable loadDrawableDefault( String argFileName )
  {
    return loadDrawable( argFileName, defaultLoadOptions() );
  }

  /**
   * Charge une image depuis une ressource, un fichier ou une URL.<br>
   * <br>
   *
   * Si aucun {@link DecodeOptions} n'est fourni, les options par défaut sont utilisées.
   *
   * @param argFileName  Chemin, nom ou URL de l'image à charger.
   * @param argOptions   Options de décodage (peut être {@code null}).
   * @return L'image sous forme de {@link Drawable} ou {@code null} si le chargement échoue.
   */
  public static Drawable loadDrawable( String argFileName, DecodeOptions argOptions )
  {
    Drawable lResult = null;
    if( StringUtils.isEmpty( argFileName ) )
    {
      return lResult;
    }

    if( argOptions == null )
    {
      argOptions = defaultLoadOptions();
    }
  
    String lImageKey = null;
    Bitmap   lCachedBitmap;
    ImageCache<Bitmap> lCache;
    Resources lAppResource;
    // The cache is used only for autoSize loads. Rotation and mirror are passed next to the key,
    // so each transformed version is stored separately.
    if( argOptions.autoSize )
    {
      if( argOptions.isViewSizeOnly() )
      {
        // The target size sets the sample size of the decoded bitmap, so it is part of the key.
        lImageKey = argFileName + "" + argOptions.targetWidth + 'x' + argOptions.targetHeight;
      }
      else
      {
        lImageKey = argFileName;
      }

      lCache = getCache();
      lCachedBitmap = lCache.get( lImageKey, argOptions.rotation, argOptions.mirror );
      if( lCachedBitmap != null )
      {
        // A recycled bitmap can no longer be drawn, so its entry is removed and the image is
        // decoded again below.
        if( !lCachedBitmap.isRecycled() )
        {
          return toDrawable( lCachedBitmap,argOptions );
        }
        else
        {
          lCache.remove( lImageKey, argOptions.rotation, argOptions.mirror );
        }
      }
    }

    // The orientation is read from the source before any decoding and is stored in the options
    // that every later decode step receives.
    if( argOptions.orientationEnabled )
    {
      argOptions.exifOrientation = ExifOrientation.getOrientation( argFileName );
    }
    try
    {
      Bitmap lResultBitmap = null;
      String lNumExt = FileUtils.getPathPart( argFileName, FileUtils.PART_EXTENSION );
      // An extension equal to strings[1] is tried as SVG first. If that gives null, loading
      // continues with the raster paths.
      if( lNumExt.equalsIgnoreCase( strings[ 1 ] ) )
      {
        lResult = loadSvgDrawable( argFileName, argOptions );
        if (lResult != null) {
            return lResult;
        }
      }
  
      int lIdResources = ResourceLoader.getResourceId( argFileName );
      if( lIdResources > 0 )
      {
        // On a une ressource
        lAppResource = AppContext.getInstance().getResources();
        // Si c'est le cas, on lui tente une décompression Bitmap

        if( argFileName.indexOf( '?' ) >= 0 )
        {
          lResult = lAppResource.getDrawable( lIdResources );
          if( lResult != null )
          {
            if( argOptions.hasFlag( 1 ) && lResult instanceof AnimationDrawable )
            {
              return FrameAnimationDrawable.fromDrawable( (AnimationDrawable)lResult, argOptions.frameDuration,
                 argOptions.hasFlag( 8 ),
                 argOptions.hasFlag( 2 ),
                 argOptions.hasFlag( 4 ) );
            }
            return lResult;
          }
        }
        else
        {
          lResultBitmap = decodeResource( lAppResource, lIdResources, argOptions );
        }

        // Ressource non décodable en bitmap : on tente les formats vectoriels.
        if( lResultBitmap == null )
        {
          // An extension equal to strings[16] with a PDF that loads returns that PDF. Every other
          // case tries SVG by id and then PDF by id. A resource that is not a bitmap therefore
          // never reaches the file and URL path.
          if( !lNumExt.equalsIgnoreCase( strings[ 16 ] ) || ((lResult = PdfPageDrawable.fromResource( lIdResources )) == null) )
          {
            return (((lResult = SvgImage.loadDrawableById( lIdResources )) == null) ? PdfPageDrawable.fromResource(
               lIdResources ) : lResult);
          }
          else
          {
            return lResult;
          }
        }
      }

      // Ensuite, on tente un chargement dans le repertoire de l'appli
      if( lResultBitmap == null )
      {
        // No Resources object is passed, so decodeBitmap skips its own resource lookup, which was
        // already handled above.
        lResultBitmap = decodeBitmap( argFileName, argOptions, null );
      }
      if( lResultBitmap != null )
      {
        lResult = toDrawable( lResultBitmap, argOptions );
        // The put happens only for autoSize loads, the only case where lImageKey has been set.
        if( argOptions.autoSize )
        {
          getCache().put( lImageKey, lResultBitmap, argOptions.rotation, argOptions.mirror );
        }
      }
      else
      {
        // SVG.
        if( (lResult = loadSvgDrawable( argFileName, argOptions )) == null )
        {
          // tentative sur le format PDF.
          lResult = PdfPageDrawable.fromPath(argFileName );
        }
      }
      return lResult;
    }
    catch( Exception e )
    {
      // Any exception from the decoders or the vector loaders is logged with the file name, and
      // the call returns null.
      DebugLog.logException( strings[ 0 ] + argFileName, e );
      return null;
    }
  }

  /**
   * Returns one of three things: a sprite-sheet animation when scaleX or scaleY is above 1, a tile
   * of the target size when FLAG_FIXED is set, or a plain SVG drawable otherwise. Returns null
   * when SvgImage cannot load the name.
   */
  private static Drawable loadSvgDrawable( String argFileName, DecodeOptions argOptions )
  {
    Drawable lResult = null;
    SvgImage lLoadedSVG = SvgImage.loadImage( argFileName );
    if( lLoadedSVG != null )
    {
      if( argOptions.scaleY > 1 || argOptions.scaleX > 1 )
      {
        final RectF lDimensionOri = lLoadedSVG.getBounds( (float)DensityUtils.getDensityDpi() );
        int w, h;
        // The zoom is chosen so that one frame fits the target. For example, bounds of 300x200
        // with scaleX 3, scaleY 1 and target 150x100 give a frame width of 100. The zooms are then
        // 1.5 and 0.5, the smaller one wins, and the sheet renders at 150x100, which is three
        // frames of 50x100.
        if( argOptions.targetWidth > 0 && argOptions.targetHeight > 0 )
        {
          // Juste la prise en compte de côté.
          double fMaxZoomWidth = (double)argOptions.targetWidth / (lDimensionOri.width() / argOptions.scaleX);
          double fMaxZoomHeight = (double)argOptions.targetHeight / (lDimensionOri.height() / argOptions.scaleY);
          double fFinaleScale = Math.min( fMaxZoomWidth, fMaxZoomHeight );
          w = (int)Math.round( lDimensionOri.width() * fFinaleScale );
          h = (int)Math.round( lDimensionOri.height() * fFinaleScale );
        }
        else
        {
          // Without a full target size, the sheet is rendered at its bounds for the device
          // density, truncated to whole pixels.
          w = (int)lDimensionOri.width();
          h = (int)lDimensionOri.height();
        }
        return splitSpriteSheet( SvgImage.toBitmap( lLoadedSVG, w, h ), argOptions );
      }
      else if( argOptions.hasFlag( DecodeOptions.FLAG_FIXED ) )
      {
        lResult = lLoadedSVG.createTile( argOptions.targetWidth, argOptions.targetHeight );
      }
      else
      {
        lResult = SvgImage.toDrawable( lLoadedSVG );
      }
    }
    return lResult;
  }

  /**
   * Tries, in order: resources (only when Resources are given), network URLs through
   * downloadBitmap, SVG rendering by name, and then a density variant or the plain local file. Any
   * exception, including the missing-permission IOException from downloadBitmap, is caught and
   * logged, and the result is then null passed through applyTransforms. A null argOptions is
   * replaced by a new DecodeOptions, not by a copy of the defaults.
   */
  public static final Bitmap decodeBitmap( String argFileName, DecodeOptions argOptions, Resources argRessources )
  {
    if( StringUtils.isEmpty( argFileName ) )
    {
      return null;
    }
  
    Bitmap lTempResultBitmap = null;
    Exception lException = null;
    String lPathBitmap = argFileName;
  
    try
    {
      if( argOptions == null )
      {
        argOptions = new DecodeOptions();
      }
  
      boolean lIsSvgFile = FileUtils.getPathPart( argFileName, FileUtils.PART_EXTENSION )
         .equalsIgnoreCase(strings[ 1 ] );
      if( argRessources != null )
      {
        // Si demande de chargement dans les ressources...
        int lIdResources = ResourceLoader.getResourceId( argFileName );
        if( lIdResources > 0 )
        {
          // For an SVG resource that renders, the bitmap is returned without applyTransforms.
          // Every other resource goes through decodeResource, which applies the transforms itself.
          if( lIsSvgFile 
           && ((lTempResultBitmap = SvgImage.renderResourceBitmap( lIdResources, argOptions.targetWidth,
              argOptions.targetHeight )) != null) )
          {
            return lTempResultBitmap;
          }
          else
          {
            return decodeResource( argRessources, lIdResources, argOptions );
          }
        }
      }
  
      // Si ce n'est pas chargé depuis les ressources...
      // Ensuite, on tente un chargement dans le repertoire de l'appli
      if( URLUtil.isNetworkUrl( argFileName ) )
      {
        return downloadBitmap( argFileName, argOptions );
      }
      else
      {
        // SVG.
        if( lIsSvgFile
         && ((lTempResultBitmap = SvgImage.renderNamed( argFileName, argOptions.targetWidth, argOptions.targetHeight )) != null) )
        {
          return lTempResultBitmap;
        }
        File lBitmapFile = findDensityFile( argFileName, DensityUtils.getDensityDpi() );
        if( lBitmapFile == null )
        {
          lBitmapFile = FileUtils.getFile( argFileName );
          if( !lBitmapFile.exists() )
          {
            // We don't have the requested file locally, and we don't have supposedly available resource...
            return null;
          }
          if( argOptions.inDensity == 0 )
          {
            // On force le chargement à 160 density si c'est le fichier a charger.
            argOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
          }
        }
        lPathBitmap = lBitmapFile.getPath();
        // The bounds pass gives applySampleSize the image size. inJustDecodeBounds must then be
        // cleared, or the second decodeFile would again return no bitmap.
        if( argOptions.needsProcessing() )
        {
          argOptions.inJustDecodeBounds = true;
          BitmapFactory.decodeFile( lPathBitmap, argOptions );
          argOptions.applySampleSize();
          argOptions.inJustDecodeBounds = false;
          lTempResultBitmap = BitmapFactory.decodeFile( lPathBitmap, argOptions );
        }
        else
        {
          lTempResultBitmap = BitmapFactory.decodeFile( lPathBitmap, argOptions );
        }
      }
    }
    catch( Exception e )
    {
      lException = e;
    }
    // The log happens after the try, so once the file has been resolved the message names the
    // density variant actually opened.
    if( lException != null )
    {
      DebugLog.logException( strings[ 0 ] + lPathBitmap, lException );
    }
    return argOptions.applyTransforms( lTempResultBitmap );
  }

  /**
   * Reads the stream twice when processing is needed. A stream that cannot be marked is wrapped in
   * a BufferedInputStream, and the mark with Integer.MAX_VALUE lets reset rewind after the bounds
   * pass even if that pass read the whole image. If reset fails, the method returns null without
   * applying transforms.
   */
  public static final Bitmap decodeStream( InputStream argIn, DecodeOptions argOptions )
  {
    if( argOptions == null )
    {
      argOptions = defaultLoadOptions();
    }
    argOptions.inInputShareable = true;
    argOptions.inPurgeable = true;
    // Without a density given by the caller, stream content is treated as 160 dpi, the same rule
    // used for plain files and downloads.
    if( argOptions.inDensity == 0 )
    {
      // On force le chargement à 160 density si c'est le fichier a charger.
      argOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    }

    Bitmap lTMPBitmap;
    if( argOptions.needsProcessing() )
    {
      // the bounds pass reads the stream: mark it to read it again for the real decoding
      InputStream lIn = argIn.markSupported() ? argIn : new BufferedInputStream( argIn );
      lIn.mark( Integer.MAX_VALUE );
      argOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeStream( lIn, null, argOptions );
      argOptions.applySampleSize();
      argOptions.inJustDecodeBounds = false;
      try
      {
        lIn.reset();
      }
      catch( IOException e )
      {
        return null;
      }
      lTMPBitmap = BitmapFactory.decodeStream( lIn, null, argOptions );
    }
    else
    {
      lTMPBitmap = BitmapFactory.decodeStream( argIn, null, argOptions );
    }
    return argOptions.applyTransforms( lTMPBitmap );
  }

  /**
   * Makes the same two passes as decodeStream, but a byte array can be read again directly, so no
   * mark or reset is needed.
   */
  public static final Bitmap decodeByteArray( byte[] argByteArray, DecodeOptions argOptions )
  {
    if( argOptions == null )
    {
      argOptions = defaultLoadOptions();
    }
    argOptions.inInputShareable = true;
    argOptions.inPurgeable = true;
    if( argOptions.inDensity == 0 )
    {
      // On force le chargement à 160 density si c'est le fichier a charger.
      argOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    }

    Bitmap lTempBitmap;
    if( argOptions.needsProcessing() )
    {
      argOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray( argByteArray,0, argByteArray.length, argOptions );
      argOptions.applySampleSize();
      argOptions.inJustDecodeBounds = false;
      lTempBitmap = BitmapFactory.decodeByteArray( argByteArray,0, argByteArray.length, argOptions );
    }
    else
    {
      lTempBitmap = BitmapFactory.decodeByteArray( argByteArray,0, argByteArray.length, argOptions );
    }
    return argOptions.applyTransforms( lTempBitmap );
  }

  /**
   * Returning a copy matters because every decoder writes into its options (inDensity,
   * inJustDecodeBounds, exifOrientation), and a shared instance would leak those writes to later
   * calls.
   */
  public static final DecodeOptions defaultLoadOptions()
  {
    return defaultOptions.copy();
  }

  private final static DecodeOptions defaultOptions = new DecodeOptions();
  
  /**
   * argOptions must not be null here, unlike the other decoders, which replace null. inDensity is
   * not forced to 160, so BitmapFactory.decodeResource can take the density from the resource
   * itself.
   */
  public static final Bitmap decodeResource( Resources argView, int argResourceId, DecodeOptions argOptions )
  {
    Bitmap lTempBitmap;
    argOptions.inInputShareable = true;
    argOptions.inPurgeable = true;

    if( argOptions.needsProcessing() )
    {
      argOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeResource( argView, argResourceId, argOptions );
      argOptions.applySampleSize();
      argOptions.inJustDecodeBounds = false;
      lTempBitmap = BitmapFactory.decodeResource( argView, argResourceId, argOptions );
    }
    else
    {
      lTempBitmap = BitmapFactory.decodeResource( argView, argResourceId, argOptions );
    }
    return argOptions.applyTransforms( lTempBitmap );
  }

  /**
   * The cache key is the CRC32 of the bytes after a '|', with '|WxH' added when isViewSizeOnly
   * holds. For example, CRC 123456789 with a 200x100 target gives "|123456789|200x100". argOptions
   * must not be null. If raster decoding fails, the bytes are tried as SVG and then as PDF, and
   * those results are never cached.
   */
  public static final Drawable loadDrawableFromBytes( byte[] argBuffer, DecodeOptions argOptions )
  {
    if( argOptions.orientationEnabled )
    {
      argOptions.exifOrientation = ExifOrientation.getOrientationFromBytes( argBuffer );
    }

    String lImageKey = null;
    ImageCache<Bitmap> lCache;
    Bitmap lResultBitmap = null;
    if( argOptions.autoSize )
    {
      CRC32 lCRC32 = new CRC32();
      lCRC32.update( argBuffer );
      long lCRCValue = lCRC32.getValue();
      StringBuilder lStrKeyBuilder = new StringBuilder( argBuffer.length );
      lStrKeyBuilder.append( '|' );
      lStrKeyBuilder.append( lCRCValue );

      // The target size sets the sample size of the decoded bitmap, so it is part of the key.
      if( argOptions.isViewSizeOnly() )
      {
        lStrKeyBuilder.append( '|' );
        lStrKeyBuilder.append( argOptions.targetWidth ).append( 'x' ).append( argOptions.targetHeight );
      }
      lCache = getCache();
      lImageKey = lStrKeyBuilder.toString();
      lResultBitmap = lCache.get( lImageKey, argOptions.rotation, argOptions.mirror );
      if( lResultBitmap != null && lResultBitmap.isRecycled() )
      {
        lCache.remove( lImageKey, argOptions.rotation, argOptions.mirror );
        lResultBitmap = null;
      }
    }

    if( lResultBitmap == null )
    {
      lResultBitmap = decodeByteArray( argBuffer, argOptions );
      if( lResultBitmap != null )
      {
        if( argOptions.autoSize && lImageKey != null )
        {
          getCache().put( lImageKey, lResultBitmap, argOptions.rotation, argOptions.mirror );
        }
      }
    }
    if( lResultBitmap != null )
    {
      return toDrawable( lResultBitmap,argOptions );
    }
    Drawable lVectorDrawable = SvgImage.loadDrawableFromBytes( argBuffer );
    return (lVectorDrawable == null) ? PdfPageDrawable.fromBytes( argBuffer ) : lVectorDrawable;
  }

  /**
   * Either scale above 1 makes the bitmap a sprite sheet. Otherwise preferQuality chooses
   * PackedGravityDrawable, and a plain BitmapDrawable uses the application's Resources for its
   * density.
   */
  private static Drawable toDrawable( Bitmap argBitmap,DecodeOptions argOptions )
  {
    if( argOptions.scaleY > 1 || argOptions.scaleX > 1 )
    {
      return splitSpriteSheet( argBitmap,argOptions );
    }
    else
    {
      return argOptions.preferQuality ? new PackedGravityDrawable( argBitmap ) : new BitmapDrawable( AppContext.getInstance().getResources(),
         argBitmap );
    }
  }

  /**
   * Splits the bitmap into a grid of scaleX columns and scaleY rows, numbered row by row. Frame
   * size comes from integer division, so leftover pixels on the right and bottom are dropped. For
   * example, a 250x100 bitmap with scaleX 3 and scaleY 2 gives 83x50 frames. The frame at x=2, y=1
   * has index 5 and starts at (166,50), and the last pixel column is never used.
   */
  private static AnimationDrawable splitSpriteSheet( Bitmap argBitmap,DecodeOptions argOptions )
  {
    Drawable[] lDecompFrame = new Drawable[argOptions.scaleY * argOptions.scaleX];
    int w = argBitmap.getWidth() / argOptions.scaleX;
    int h = argBitmap.getHeight() / argOptions.scaleY;
    int i;

    for( int y = 0; y < argOptions.scaleY; y++ )
    {
      for( int x = 0; x < argOptions.scaleX; x++ )
      {
        Bitmap tmpBitmap = Bitmap.createBitmap( argBitmap,x * w,y * h, w, h );
        i = argOptions.scaleX * y + x;
        lDecompFrame[i] = new BitmapDrawable( AppContext.getInstance().getResources(), tmpBitmap );
      }
    }
    return new FrameAnimationDrawable( lDecompFrame,argOptions.frameDuration,
       argOptions.hasFlag( 8 ),
       argOptions.hasFlag( 2 ),
       argOptions.hasFlag( 4 ) );
  }
  
  /**
   * Downloads an image and decodes it.
   *
   * @param argUrl The url of image to download.
   * @param argOptions All options for real time bitmap decoding.
   * @return Downloaded and decoded bitmap.
   * @throws IOException Any I/O Exception or permission missing will make the call fail.
   */
  public static final Bitmap downloadBitmap( String argUrl, DecodeOptions argOptions ) throws IOException
  {
    // The permission named by strings[14] is checked before any connection is opened. Without it,
    // an IOException is thrown with a message built from strings[15] and that name.
    final Context lContext = AppContext.getInstance().getContext();
    if( lContext.checkCallingOrSelfPermission( strings[ 14 ] ) != PackageManager.PERMISSION_GRANTED )
    {
      throw new IOException( Messages.getMessage( strings[ 15 ], strings[ 14 ] ) );
    }

    argOptions.inPurgeable = true;
    if( argOptions.inDensity == 0 )
    {
      // On force le chargement à 160 density si c'est le fichier a charger.
      argOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    }

    HttpURLConnection lHttpConnection = null;
    try
    {
      URL lUrl = new URL( argUrl );
      lHttpConnection = (HttpURLConnection)lUrl.openConnection();
      lHttpConnection.setDoInput( true );
      lHttpConnection.connect();

      Bitmap xTempBmp;
      if( argOptions.needsProcessing() )
      {
        BufferedInputStream l_IS;
        // Before KitKat the stream is wrapped in MarkLimitInputStream, and from KitKat on in a
        // plain BufferedInputStream.
        if( !PlatformUtils.isAtLeast( AndroidVersion.KIT_KAT ) )
        {
          // Avant KitKat, on utilise un flux dédié.
          l_IS = new MarkLimitInputStream( lHttpConnection.getInputStream() );
        }
        else
        {
          l_IS = new BufferedInputStream( lHttpConnection.getInputStream() );
        }

        if( l_IS.markSupported() )
        {
          // The mark covers 128 KiB. If the bounds pass reads past that limit,
          // BufferedInputStream.reset may throw IOException, which reaches the caller after the
          // connection is closed.
          l_IS.mark( 128 * 1024 );
        }
        argOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream( l_IS, null, argOptions );
        argOptions.applySampleSize();
        argOptions.inJustDecodeBounds = false;

        if( l_IS.markSupported() )
        {
          l_IS.reset();
        }
        xTempBmp = BitmapFactory.decodeStream( l_IS, null, argOptions );
      }
      else
      {
        xTempBmp = BitmapFactory.decodeStream( new BufferedInputStream( lHttpConnection.getInputStream() ), null,
           argOptions );
      }
      return argOptions.applyTransforms( xTempBmp );
    }
    finally
    {
      // The connection is disconnected whether decoding succeeded, returned null or threw.
      if( lHttpConnection != null )
      {
        lHttpConnection.disconnect();
      }
    }
  }

  /**
   * XORs each character, in place, with a key chosen by its index modulo 5, so the keys repeat
   * every five characters. The result is interned.
   */
  private static String decode( char[] argChars )
  {
    for( int i = 0; i < argChars.length; i++ )
    {
      int lKey;
      switch( i % 5 )
      {
        case 0:
          lKey = 43;
          break;
        case 1:
          lKey = 6;
          break;
        case 2:
        case 3:
          lKey = 84;
          break;
        default:
          lKey = 77;
          break;
      }
      argChars[ i ] = (char)(argChars[ i ] ^ lKey);
    }
    return new String( argChars ).intern();
  }

  /**
   * Converts the value to a char array for decode. An array shorter than two characters first has
   * its first character XORed with a fixed mask.
   */
  private static char[] toChars( String argValue )
  {
    char[] lChars = argValue.toCharArray();
    if( lChars.length < 2 )
    {
      lChars[ 0 ] ^= 0x4d;
    }
    return lChars;
  }
}
