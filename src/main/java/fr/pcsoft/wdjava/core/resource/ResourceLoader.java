/*
 * Maps resource names to Android resource identifiers, then copies or opens the matching raw
 * resources. Names registered in the static resourceIds map are resolved by getResourceId, which
 * strips a URI prefix, normalizes the name, drops a recognized type segment and, for bare names,
 * falls back to matching an extracted name part. copyResource and copyMatchingFiles stream the
 * found resource into a file whose destination may start with one of four directory prefixes.
 * Typed lookups go through findResourceId and Resources.getIdentifier instead of the map. A second
 * static registry, fontCache, groups FontEntry objects by normalized name so findTypeface can pick
 * the entry whose style fits; both registries must be filled by the register methods before
 * lookups see anything.
 */
package fr.pcsoft.wdjava.core.resource;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.exception.DetailedException;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.ListMap;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.font.FontEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class ResourceLoader {
	/**
	 * The constants below are built at class load by passing a char array through
	 * decodeStringLiteral; isSpecialTypeName compares type segments against the type-name
	 * constants and copyResource compares path starts against the four prefix constants.
	 */
	public static final String valueTypeName             = decodeStringLiteral(toCharArray(""));
	private static final String defaultPathPrefix        = decodeStringLiteral(toCharArray(""));
	public static final String resourceSeparator         = decodeStringLiteral(toCharArray(""));
	private static final String documentsPathPrefix      = decodeStringLiteral(toCharArray(""));
	public static final String menuTypeName              = decodeStringLiteral(toCharArray(""));
	public static final String resourceUriPrefix         = decodeStringLiteral(toCharArray(""));
	public static final String rawTypeName               = decodeStringLiteral(toCharArray(""));
	public static final String stringTypeName            = decodeStringLiteral(toCharArray(""));
	private static final String externalPathPrefix       = decodeStringLiteral(toCharArray(""));
	public static final String animationTypeName         = decodeStringLiteral(toCharArray(""));
	public static final String drawableTypeName          = decodeStringLiteral(toCharArray(""));
	public static final String idTypeName                = decodeStringLiteral(toCharArray(""));
	public static final String layoutTypeName            = decodeStringLiteral(toCharArray(""));
	private static final String storagePathPrefix        = decodeStringLiteral(toCharArray(""));
	public static final String fontTypeName              = decodeStringLiteral(toCharArray(""));
	public static final String colorTypeName             = decodeStringLiteral(toCharArray(""));

	/**
	 * Messages, separators and type names used elsewhere by index; each entry is decoded once at
	 * class load and interned.
	 */
	private static final String[] decodedStrings = new String[] {
	decodeStringLiteral(toCharArray("")), // 0
	decodeStringLiteral(toCharArray("")), // 1
	decodeStringLiteral(toCharArray("")), // 2
	decodeStringLiteral(toCharArray("")), // 3
	decodeStringLiteral(toCharArray("")), // 4
	decodeStringLiteral(toCharArray("")), // 5
	decodeStringLiteral(toCharArray("")), // 6
	decodeStringLiteral(toCharArray("")), // 7
	decodeStringLiteral(toCharArray("")), // 8
	decodeStringLiteral(toCharArray("")), // 9
	decodeStringLiteral(toCharArray("")), // 10
	decodeStringLiteral(toCharArray("")), // 11
	decodeStringLiteral(toCharArray("")), // 12
	decodeStringLiteral(toCharArray("")), // 13
	decodeStringLiteral(toCharArray("")), // 14
	decodeStringLiteral(toCharArray("")), // 15
	decodeStringLiteral(toCharArray("")), // 16
	decodeStringLiteral(toCharArray("")), // 17
	decodeStringLiteral(toCharArray("")), // 18
	decodeStringLiteral(toCharArray("")), // 19
	decodeStringLiteral(toCharArray("")), // 20
	};
	/**
	 * Maps a normalized resource name to its identifier; filled by registerFont and read by
	 * getResourceId, copyMatchingFiles and getResourceNames.
	 */
	private static final HashMap<String, Integer> resourceIds = new HashMap<String, Integer>();

	/**
	 * Created lazily by the first registerResource call; until then findTypeface returns null for
	 * every name.
	 */
	private static ListMap<String, FontEntry> fontCache = null;

	/**
	 * Adds a FontEntry under the normalized name; findTypeface later reads all entries stored for
	 * that name as a list through getList.
	 */
	public static final void registerResource( String resourceName , String type , int resourceId ) {
		if( fontCache == null ) {
			fontCache = new ListMap<String, FontEntry>();
		}
		fontCache.add( StringUtils.normalizeName( resourceName ) , new FontEntry( resourceName , type , resourceId ) );
	}

	// Décode une chaîne masquée par un XOR sur une clé de 5 caractères
	private static String decodeStringLiteral(final char[] pChar) {
		// Each character is XORed with one of five key characters chosen by its position modulo 5,
		// so positions 0, 5 and 10 share the first key; the array is changed in place and the
		// result interned so equal strings share one instance.
		final int lLength = pChar.length;
		char lChar;
		for ( int i = 0; lLength > i ; i++) {
			lChar = pChar[i];

			switch (i % 5) {
			case 0:
				lChar ^= '/';
				break;
			case 1:
				lChar ^= '8';
				break;
			case 2:
				lChar ^= 0x05;
				break;
			case 3:
				lChar ^= 'l';
				break;
			default:
				lChar ^= '!';
				break;
			}
			pChar[i] = lChar;
		}
		return new String(pChar).intern();
	}

	/**
	 * Returns a fresh array from the string; for a single character the extra mask is applied
	 * before decodeStringLiteral applies its own, so both masks combine on that character.
	 */
	private static char[] toCharArray(String pString) {
		final char[] lClearChar = pString.toCharArray();
		// chaîne de moins de 2 caractères : le premier caractère est masqué en plus
		if (lClearChar.length < 2)
			lClearChar[0] ^= '!';
		return lClearChar;
	}

	/**
	 * True when the name has neither a forward nor a back slash; copyMatchingFiles and
	 * getResourceNames use it to skip resources registered with a directory part.
	 */
	private static final boolean isPlainName(String pName) {
		return (pName.indexOf('/') < 0 && pName.indexOf('\\') < 0);
	}

	/**
	 * Copies the raw resource found by getResourceId into a file. An empty destination reuses the
	 * resource name as the path; a destination containing '#' has its leading prefix replaced by
	 * the matching directory. Throws FileException when no identifier is found or when reading or
	 * writing fails.
	 */
	public final static void copyResource(String pFileName, String pPath, boolean pForceOverWrite) throws FileException {
		int lResId = getResourceId( pFileName );
		if ( lResId != -1 ) {
			if( pPath.equals( "" ) ) {
				pPath = pFileName;
			} else if( pPath.indexOf( '#' ) >= 0 ) {
				String lPrefix = "" , lS;
				File lFileRoot;
				// The four prefixes are tried in order and the loop stops at the first one the
				// path starts with, so at most one prefix is substituted; if none match the path
				// is kept unchanged.
				for ( int i = 0 ; i < 4 ; i++ ) {
					switch ( i ) {
					case 0 :
						lPrefix = defaultPathPrefix;
						break;
					case 1 :
						lPrefix = externalPathPrefix;
						break;
					case 2 :
						lPrefix = documentsPathPrefix;
						break;
					case 3 :
						lPrefix = storagePathPrefix;
						break;
					}
					if ( pPath.startsWith( lPrefix ) ) {
						switch ( i ) {
						case 1 :
							lFileRoot = AppContext.getInstance().getExternalDirectory();
							break;
						case 2 :
							lFileRoot = PlatformUtils.getDocumentsDirectory();
							break;
						case 3 :
							// Failures of getSdCardPath are swallowed; with no card path the
							// storage prefix falls back to a subdirectory of the application root
							// directory.
							String lSdcard = null;
							try {
								lSdcard = ScreenUtils.getInstance().getSdCardPath();
							} catch (DetailedException e) {}
							if (StringUtils.isEmpty(lSdcard)) {
								lFileRoot = new File(AppContext.getInstance().getRootDirectory(), decodedStrings[13]);
							} else {
								lFileRoot = new File(lSdcard);
							}
							break;
						default :
							lFileRoot = AppContext.getInstance().getDefaultDirectory();
							break;
						}
						// A null root directory turns the prefix into an empty string, leaving the
						// rest of the path relative.
						lS = ( lFileRoot != null ? FileUtils.toDirectoryPath( lFileRoot.getPath() ) : "" );
						pPath = StringUtils.replace( pPath , lPrefix , lS );
						break;
					}
				}
			}

			BufferedInputStream lInputStream = null;
			BufferedOutputStream lOutputStream = null;

			try {
				byte[] lTampon = new byte[ 4096 ];
				int lLen;

				File lFile = FileUtils.getFile( pPath );

				// An existing file is kept and the method returns unless overwriting is forced; an
				// existing directory instead receives the file under a name extracted from the
				// resource name.
				if (lFile.exists()) {
					if (!lFile.isDirectory()) {
						if (!pForceOverWrite) {
							return;
						}
					} else {
						lFile = new File(lFile, FileUtils.extractPart(pFileName, 12));
					}
				}

				// Missing parent directories are created first; the mkdirs result is not checked,
				// so a failure there shows up as an IOException from createNewFile or the output
				// stream.
				File lPathTempFile = lFile.getParentFile();
				if (lPathTempFile != null && !lPathTempFile.exists()) {
					lPathTempFile.mkdirs();
				}
				lFile.createNewFile();

				lInputStream = new BufferedInputStream( openResourceStream(lResId) );

				lOutputStream = new BufferedOutputStream( new FileOutputStream( lFile ) );

				// Copies in 4096-byte chunks until read reports the end of the stream.
				while ((lLen=lInputStream.read(lTampon))>0) {
					lOutputStream.write(lTampon,0,lLen);
				}
				lOutputStream.flush();
			} catch( IOException e ) {
				throw new FileException(Messages.getMessage( decodedStrings[12] , pFileName) , e.getMessage());
			} catch( Resources.NotFoundException e ) {
				throw new FileException(Messages.getMessage( decodedStrings[12] , pFileName) , Messages.getMessage( decodedStrings[11] ) );
			} finally {
				// Output is closed before input, and close failures are ignored so they never
				// replace the exception already being thrown.
				if( lOutputStream != null ) {
					try {
						lOutputStream.close();
					} catch( IOException e ) {}
				}
				if( lInputStream != null ) {
					try {
						lInputStream.close();
					} catch( IOException e ) {}
				}
			}
		} else {
			throw new FileException(Messages.getMessage( decodedStrings[12] , pFileName) , Messages.getMessage( decodedStrings[11] ) );
		}
	}

	/**
	 * Extrait les ressources identifiées par des fichiers ou par un pattern (une simple comparaison avec * et ?).<br>
	 * Si la chaîne passée en paramètre ne contient pas de caractères joker, le paramètre pPath représente alors le chemin de destination complet et non un répertoire intermédiaire.
	 *
	 * @param pPattern      Pattern de comparaison ou nom de fichier exclusif
	 * @param pPath      Chemin absolu ou relatif de destination des fichiers
	 *
	 * @throws FileException
	 */
	public final static int copyMatchingFiles(String pPattern, String pPath) throws FileException {
		int lCount = 0;
		Pattern lPattern = null;
		boolean lCopyAll = true;
		boolean lHasPattern = false;

		// Only a name containing '*' or '?' is treated as a pattern; it becomes a case-insensitive
		// regex checked with matches(), so the whole resource name must fit it.
		if ( pPattern.indexOf( '*' ) >= 0 || pPattern.indexOf( '?' ) >= 0 ) {
			lHasPattern = true;
			lCopyAll = pPattern.equals( "" );
			if( !lCopyAll ) {
				pPattern = StringUtils.wildcardToRegex( pPattern , true );
				lPattern = Pattern.compile( pPattern , Pattern.CASE_INSENSITIVE|Pattern.DOTALL );
			}
		}
		// For a pattern the destination must be a directory: an existing file at pPath, or a
		// directory that cannot be created, raises FileException.
		if (lHasPattern) {
			File lFileTemp = FileUtils.getFile(pPath);
			if (lFileTemp.exists() && !lFileTemp.isDirectory()) {
				throw new FileException(Messages.getMessage( decodedStrings[2], pPath));
			}
			boolean lOK = lFileTemp.exists();
			if (lOK || lFileTemp.mkdirs()) {
				String lName;
				// Every plain-named registered resource is tested and each match is copied with
				// overwrite forced; a copy failure propagates out of the loop, so no count is
				// returned in that case.
				for (String s : resourceIds.keySet()) {
					if ( !isPlainName( s ) ) {
						continue;
					}
					lName = s;
					if (lCopyAll) {
						copyResource(lName, pPath, true);
						lCount++;
					} else if (lPattern != null) {
						if (lPattern.matcher(lName).matches()) {
							copyResource(lName, pPath, true);
							lCount++;
						}
					}
				}
			} else {
				throw new FileException(Messages.getMessage( decodedStrings[2], pPath));
			}
		} else {
			// Without wildcards pPattern is the single resource name and pPath the full target,
			// counted as one; an unknown name throws instead of returning zero.
			copyResource(pPattern, pPath, true);
			lCount = 1;
		}
		return lCount;
	}

	/**
	 * Joins the plain registered names with a separator from decodedStrings; the order follows
	 * HashMap iteration, which is unspecified.
	 */
	public final static String getResourceNames() {
		StringBuilder lListe = new StringBuilder();
		for (String s : resourceIds.keySet()) {
			if ( !isPlainName( s ) ) {
				continue;
			}
			if( lListe.length() > 0 ) {
				lListe.append( decodedStrings[3] );
			}
			lListe.append( s );
		}
		return lListe.toString();
	}

	/**
	 * The typed getters below ask the platform for an identifier of the given kind through
	 * findResourceId; they do not consult resourceIds, and return 0 when nothing is found.
	 */
	public final static int getColorResourceId( String pName ) {
		return findResourceId(pName, decodedStrings[4]);
	}

	public final static int getAnimationResourceId(String pName) {
		return findResourceId(pName, decodedStrings[10]);
	}

	public final static int getLayoutResourceId( String pName ) {
		return findResourceId(pName, decodedStrings[8]);
	}

	public final static int getStringResourceId( String pName ) {
		return findResourceId(pName, decodedStrings[9]);
	}

	public final static int getDrawableResourceId( String pName ) {
		return findResourceId(pName, decodedStrings[5]);
	}

	public final static int getMenuResourceId( String pName ) {
		return findResourceId(pName, decodedStrings[19]);
	}

	/**
	 * Resolution order: strip the resource URI prefix, normalize, remove a recognized type
	 * segment, try an exact map hit, then for names without slashes take the first registered name
	 * whose extracted part matches ignoring case; returns -1 when all of these fail.
	 */
	public final static int getResourceId( String pName ) {
		if ( resourceIds == null ) {
			return -1;
		}
		if( pName.startsWith(resourceUriPrefix)) {
			pName = pName.substring(resourceUriPrefix.length());
		}
		pName = StringUtils.normalizeName( pName );
		// The type segment runs from the separator up to the next '.' after it; it is deleted only
		// when the separator is past index 0, a '.' follows, and isSpecialTypeName recognizes the
		// segment.
		final int lSep = pName.indexOf(resourceSeparator);
		if (lSep > 0) {
			final int lPos = pName.indexOf('.', lSep);
			if (lPos > 0) {
				final StringBuilder lClean = new StringBuilder( pName );
				final String lType = lClean.substring(lSep, lPos);

				if (isSpecialTypeName(lType)) {
					lClean.delete(lSep, lPos);
					pName = lClean.toString();
				}
			}
		}
		Integer lId = resourceIds.get( pName );
		if( lId != null ) {
			return lId;
		}
		// A name with a directory part must match exactly; the scan below applies only to bare
		// names.
		if ( pName.indexOf('/') != -1 )
			return -1;
		if ( pName.indexOf('\\') != -1 )
			return -1;
		// recherche sur le nom extrait de chaque ressource
		String lName;
		// HashMap order decides which entry wins when several registered names share the same
		// extracted part.
		for( String s : resourceIds.keySet() ){
			lName = s;
			if ( FileUtils.extractPart( lName , 12 ).equalsIgnoreCase( pName ) ) {
				lId = resourceIds.get( lName );
				if( lId != null ) {
					return lId;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns null rather than throwing when the name is unknown or opening fails, logging the
	 * failure; the caller owns and must close a returned stream.
	 */
	public final static InputStream openRawStream(String pName) {
		InputStream lIn = null;
		int lResId = getResourceId(pName);
		if( lResId >= 0 ) {
			try {
				lIn = AppContext.getInstance().getResources().openRawResource( lResId );
			} catch( Exception e ) {
				DebugLog.logError( decodedStrings[20] + pName , e );
			}
		}
		return lIn;
	}

	/**
	 * Looks the name up by its Base64 encoding among the application's resources of a type taken
	 * from decodedStrings, appending a suffix first when withExtension is false. Returns null for
	 * an empty name or when getIdentifier gives 0, its no-match value.
	 */
	public static InputStream openNamedResource(String name, boolean withExtension) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}

		name = Base64Codec.encode(name, null);
		if (!withExtension) {
			name += decodedStrings[0];
		}

		final AppContext lApp = AppContext.getInstance();
		final Resources lResources = lApp.getResources();
		final int lResId = lResources.getIdentifier(name, decodedStrings[1], lApp.getPackageName());
		if (lResId > 0) {
			return lResources.openRawResource(lResId);
		}
		return null;
	}

	/**
	 * Negative identifiers are rejected up front; any platform error while opening is rethrown as
	 * IOException carrying the identifier, which copyResource turns into FileException.
	 */
	public static InputStream openResourceStream(int piId) throws IOException {
		if (piId < 0) {
			throw new IOException(decodedStrings[18]);
		}

		Resources lRes = null;
		try {
			lRes = AppContext.getInstance().getResources();
			return lRes.openRawResource(piId);
		} catch( Exception e ) {
			throw new IOException(decodedStrings[17]+piId+"");
		}
	}

	/**
	 * Tries three sources in order: a resolvable name becomes a URI built from the resource's
	 * package, type and entry name; a network URL or a string containing a marker from
	 * decodedStrings is parsed as is; otherwise an existing file gives a file URI. Returns null
	 * when none applies.
	 */
	public final static Uri toResourceUri(String pName) {
		Uri lUri = null;
		int lId = getResourceId(pName);
		if(lId > 0){
			AppContext lApp = AppContext.getInstance();
			Resources lResources = lApp.getResources();
			lUri = new Uri.Builder().scheme( decodedStrings[15] )
			.authority( lResources.getResourcePackageName(lId) )
			.appendPath( lResources.getResourceTypeName(lId) )
			.appendPath( lResources.getResourceEntryName(lId) )
			.build();
		} else if (URLUtil.isNetworkUrl(pName) || pName.indexOf(decodedStrings[14]) > 0) {
			lUri = Uri.parse(pName);
		} else {
			File lFile = FileUtils.getFile(pName);
			if (lFile.exists()) {
				lUri = Uri.fromFile(lFile);
			}
		}
		return lUri;
	}

	/**
	 * First asks for the name within the given type and the application package; on 0 it formats a
	 * qualified name from package, type and name and retries with that string alone, reusing pType
	 * to hold it.
	 */
	private static int findResourceId(String pName, String pType) {
		AppContext lApp = AppContext.getInstance();
		Resources res = lApp.getResources();
		final String pkg = lApp.getPackageName();

		int lResId = res.getIdentifier(pName, pType, pkg);
		if (lResId == 0) {
			pType  = StringUtils.format( decodedStrings[16] , pkg, pType, pName );
			lResId = res.getIdentifier(pType, null, null);
		}
		return lResId;
	}

	/**
	 * Returns the CRC32 of the resource's bytes; 0 is also returned when reading throws
	 * IOException, and the stream is closed in every case.
	 */
	public final static long computeResourceCrc(int lId){
		long crc = 0L;
		Resources res = AppContext.getInstance().getResources();
		InputStream in = null;
		try {
			in = res.openRawResource(lId);
			if(in != null){
				CRC32 lCheckSum = new CRC32();
				byte[] lTampon = new byte[4096];
				int lLen;
				while( (lLen = in.read(lTampon)) >=0) {
					lCheckSum.update(lTampon, 0, lLen );
				}
				crc = lCheckSum.getValue();
			}
		}catch (IOException e) {

		}finally{
			StreamUtils.closeQuietly( in );
		}
		return crc;
	}

	/**
	 * Stores pStyle in resourceIds under the normalized name, so getResourceId returns that value
	 * for the name; a non-empty pDestPath also copies the resource there, logging rather than
	 * throwing on failure.
	 */
	public final static void registerFont(String pName, int pStyle, String pDestPath) {
		resourceIds.put(StringUtils.normalizeName(pName), new Integer(pStyle));
		if (StringUtils.isEmpty(pDestPath)) {
			return;
		}

		try {
			copyResource(pName, pDestPath, StringUtils.isEmpty(pDestPath));
		}
		catch (FileException e) {
			DebugLog.logError( decodedStrings[7] + pName, e);
		}
	}

	/**
	 * Predefined entries are skipped unless pAlsoPredefined is set, and entries whose typeface is
	 * null are removed from the cache. An exact style match ends the scan; otherwise the last
	 * NORMAL entry wins, else the first usable one. Example: entries BOLD, NORMAL, ITALIC asked
	 * for BOLD_ITALIC give NORMAL; asked for ITALIC they give ITALIC.
	 */
	public static final FontEntry findTypeface( final String pName , final int pStyle, final boolean pAlsoPredefined ) {
		FontEntry lResult = null;
		boolean lSpecialName;
		if ( fontCache != null ) {
			FontEntry lFontRef;
			Typeface lTypeFace;
			int lTfStyle;
			String lName = StringUtils.normalizeName( pName );
			List<FontEntry> lFontList = fontCache.getList( lName );
			if( lFontList != null ) {
				Iterator<FontEntry> lList = lFontList.iterator();
				while( lList.hasNext() ) {
					lFontRef = lList.next();
					lSpecialName = lFontRef.isPredefined();
					if( lSpecialName && !pAlsoPredefined ) {
						continue;
					}
					lTypeFace = lFontRef.getTypeface();
					if( lTypeFace == null ) {
						lList.remove();
						continue;
					}
					if( lResult == null ) {
						lResult = lFontRef;
					}
					lTfStyle = lTypeFace.getStyle();
					if( pStyle == lTfStyle ) {
						lResult = lFontRef;
						break;
					}
					if( lTfStyle == Typeface.NORMAL ) {
						lResult = lFontRef;
					}
				}
			}
		}
		return lResult;
	}

	/**
	 * Resolves through getDrawableResourceId, so resourceIds is not used; a zero identifier is
	 * reported through DebugLog.checkNotEqual and null is returned.
	 */
	public final static Drawable getDrawable(String pName) {
		Drawable lImage = null;
		int lResId = getDrawableResourceId(pName);
		DebugLog.checkNotEqual( (long)lResId , 0L , decodedStrings[6] + pName);
		if( lResId > 0 ) {
			lImage = AppContext.getInstance().getResources().getDrawable(lResId);
		}
		return lImage;
	}

	/**
	 * Lowercases the segment and compares it with the ten type-name constants, returning true on
	 * any match.
	 */
	private static boolean isSpecialTypeName(String pTypeName) {
		final String lTypeName = pTypeName.toLowerCase();
		boolean lOK = lTypeName.equals(stringTypeName) || lTypeName.equals(valueTypeName);
		if(!lOK){
			lOK = lTypeName.equals(menuTypeName);
		}
		if(!lOK){
			lOK = lTypeName.equals(drawableTypeName);
		}
		if(!lOK){
			lOK = lTypeName.equals(layoutTypeName) || lTypeName.equals(fontTypeName) || lTypeName.equals(rawTypeName)
				|| lTypeName.equals(colorTypeName) || lTypeName.equals(idTypeName) || lTypeName.equals(animationTypeName);
		}
		return lOK;
	}
}
