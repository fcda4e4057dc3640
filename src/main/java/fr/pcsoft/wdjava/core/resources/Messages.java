package fr.pcsoft.wdjava.core.resources;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Classe de gestion des messages d'erreur depuis un WDM
 */
public class Messages {
	private static ResourceBundle formatBundle;
	private static ResourceBundle englishBundle;
	private static ResourceBundle primaryBundle;
	private static ResourceBundle auxBundle;

	private static ResourceBundle localeBundle;
	private static ResourceBundle defaultBundle;
	private static ResourceBundle frenchBundle;
	private static Locale currentLocale;
	private static ResourceBundle messageBundle;

	// Locales publiques gérées
	public final static Locale FRENCH;
	public final static Locale ENGLISH;
	public final static Locale ALTERNATE_LOCALE;

	private final static String[] encodedStrings;
	static {
		encodedStrings = new String[10];
		encodedStrings[0] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[1] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[2] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[3] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[4] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[5] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[6] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[7] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[8] = decodeString( toDecodeChars( "" )).intern();
		encodedStrings[9] = decodeString( toDecodeChars( "" )).intern();
	};

	static {
		FRENCH = Locale.FRENCH;
		ENGLISH = Locale.ENGLISH;
		ALTERNATE_LOCALE = new Locale(decodeString( toDecodeChars( "" )));
	}
	
	/**
	 * Flag déterminant si les WDM de cette locale sont chargés.
	 */
	private static boolean bundlesLoaded = false;

	/**
	 * Chemin correspondant aux emplacement des fichiers de ressources.
	 */
	private static final String		basePath = PlatformUtils.getPlatform() == Platform.ANDROID
													? decodeString( toDecodeChars( "" ))
													: decodeString( toDecodeChars( "" ));
	/**
	 * Nom du fichier de ressource de messages.
	 */
	private static final String		messagesBundleName = basePath + decodeString( toDecodeChars( "" ));
	/**
	 * Nom du fichier de ressource primaire.
	 */
	private static final String		primaryBundleName = basePath + decodeString( toDecodeChars( "" ));
	/**
	 * Nom du fichier de ressource secondaire.
	 */
	private static final String		localizedBundleName = basePath + decodeString( toDecodeChars( "" ));
	/**
	 * Nom du fichier de ressource par défaut.
	 */
	private static final String		defaultBundleName = basePath + decodeString( toDecodeChars( "" ));
	/**
	 * Nom de la ressource pour les formats.
	 */
	private final static String		formatBundleName = basePath + decodeString( toDecodeChars( "" ));
	/**
	 * Nom de la ressource auxiliaire.
	 */
	private final static String		auxBundleName = basePath + decodeString( toDecodeChars( "" ));

	/**
	 * Chargement d'un fichier de messages atomique (*.WDM).
	 * 
	 * @param wdmPath
	 *            chemin vers le fichier de messages (*.WDM).
	 * @throws FileException
	 */
	public final static void loadWdmFile( String wdmPath ) throws FileException {
		File wdmFile = FileUtils.getFile( wdmPath );
		LittleEndianFile stream = null;
		try {
			// Vérification de la présence du fichier sinon extraction
			if( !wdmFile.exists() ) {
				InputStream modelFileStream = ResourceLoader.openRawStream( wdmPath );
				if( modelFileStream == null ) {
					throw new FileException( 1, getMessage( encodedStrings[1],
							wdmFile.getPath() ) );
				}
				wdmFile = File.createTempFile( encodedStrings[2], encodedStrings[9] );
				wdmFile.deleteOnExit();
				StreamUtils.copyToFile( modelFileStream, wdmFile );
				modelFileStream.close();
			}
			// Ouverture du flux.
			stream = new LittleEndianFile( wdmFile, "" );
			// Vérification de la signature : "PCS\0".
			if( stream.readInt() != 0x50435300 ) {
				throw new IOException( encodedStrings[4] );
			}
			stream.skipBytes( 4 );

			int nElement = stream.readLittleEndianInt();
			if( nElement != 0x00100001 ) {
				throw new IOException( encodedStrings[8] );
			}
			stream.skipBytes( 8 );
			// Vérification de la valeur minimale attendue.
			nElement = stream.readLittleEndianInt();
			if( nElement < 0x08FD ) {
				throw new IOException( encodedStrings[6] );
			}
			stream.skipBytes( stream.readLittleEndianInt() );
			long	tableRef = stream.getFilePointer();
			stream.skipBytes( 0x08 );
			stream.seek( stream.readLittleEndianLong() + tableRef );
			stream.skipBytes( 0x0C );
			stream.skipBytes( stream.readLittleEndianInt() - 4 );
			int nbLanguage = stream.readLittleEndianInt();
			for( int i = 0; i < nbLanguage; ++i ) {
				// Référence pour avancer à la fin de la source de langue.
				long eltRef = stream.getFilePointer();
				int recSize = stream.readLittleEndianInt();

				// Identifiant de la locale
				int localeId = stream.readLittleEndianInt();
				// Position du flux
				long seekPos = stream.readLittleEndianLong();
				// Taille du flux
				long seekSize = stream.readLittleEndianLong();

				PropertyResourceBundle bundle = null;
				if( ( PlatformUtils.getPlatform() == Platform.ANDROID && (localeId == 0x06 || localeId == 0x05 ) )
						|| ( PlatformUtils.getPlatform() != Platform.ANDROID && (localeId == 0x04 || localeId == 0x03 ) ) ) {
					// Positionnement sur le flux de ressources
					stream.seek( tableRef + seekPos );
					// Création d'un byte[] qui contiendra le flux du fichier de
					// ressources.
					byte[] buffer = new byte[(int) seekSize];
					stream.read( buffer );

					// Construction du fichier de properties associé à la locale
					// en cours
					ByteArrayInputStream bis = new ByteArrayInputStream( buffer );
					InputStreamReader isr = new InputStreamReader( bis, PlatformUtils.getPlatform() == Platform.ANDROID ? encodedStrings[7] : encodedStrings[3] ); //$NON-NLS-1$
					bundle = new PropertyResourceBundle( isr );
					// Fermeture du flux associé au fichier de ressources
					bis.close();
				}
				if( bundle != null ) {
					bundlesLoaded = true;
					switch( localeId ) {
					case 0x03 :
					case 0x05 : {
						primaryBundle = bundle;
						break;
					}
					case 0x04 :
					case 0x06 : {
						messageBundle = bundle;
						break;
					}
					}
				}
				if( i < nbLanguage - 1 ) {
					stream.seek( eltRef + recSize );
				}
			}
		}
		catch( IOException e ) {
			// Remontage de l'exception.
			throw new FileException( 2, getMessage( encodedStrings[5] ) );
		}
		finally {
			StreamUtils.closeQuietly( stream );
		}
	}

	/**
	 * Chargement de la WDM globale, plus potentiellement la WDM par défaut de
	 * l'application
	 */
	public static void loadAllWdm() throws FileException {
		AppContext context = AppContext.getInstance();
		loadWdmFile( context.getWdmPath() );
		String defaultWdmPath = context.getProject().getFichierWDM();
		if( !StringUtils.isEmpty( defaultWdmPath )) {
			try {
				loadWdmFile( defaultWdmPath );
			}
			catch( FileException e ) {
				DebugLog.logError( encodedStrings[0] + defaultWdmPath, e );
			}
		}
	}

	/**
	 * Retourne la locale associée à l'identifiant passé en paramètre :
	 * 5, 9 : français
	 * 7, 45 : locale alternative
	 * autres : anglais
	 * 
	 * @param localeId
	 * @return
	 */
	private final static Locale localeForCode( int localeId ) {
		switch( localeId ) {
		case 0x07 :
		case 0x2D : {
			return ALTERNATE_LOCALE;
		}
		case 0x09 :
		case 0x05 : {
			return FRENCH;
		}
		}
		return ENGLISH;
	}

	/**
	 * Changement de la locale courante (langue pour l'affichage des
	 * erreurs/messages)
	 * Admet comme paramètre la locale de loader et non pas directement une
	 * instance de {@link Locale}
	 * 
	 * @param localeId
	 */
	public static void setLocale( int localeId ) {
		Locale newLocale = localeForCode( localeId );
		if( ( currentLocale != null && !newLocale.equals( currentLocale ) ) || bundlesLoaded ) {
			defaultBundle = primaryBundle = messageBundle = localeBundle = formatBundle = auxBundle = null;
			bundlesLoaded = false;
			// Informe le loader qu'il y a une nouvelle locale en cours d'utilisation
			AppContext.getInstance().setLocaleId( localeId );
		}
		currentLocale = newLocale;
	}

	/**
	 * Récupère le message associé à la clé passée en paramètre.
	 * 
	 * @param key
	 *            la clé du message
	 * @param args
	 *            tableau des caractères de substitution.
	 * @return une chaîne représentant le message associé à la clé
	 */
	public static String getMessage( String key, String... args ) {
		try {

			if( messageBundle == null ) {
				messageBundle = ResourceBundle.getBundle( messagesBundleName, getCurrentLocale() );
			}
			String pValue = messageBundle.getString( cleanKey( key ));
			return args.length > 0 ? StringUtils.format( pValue, args ) : pValue;
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	/**
	 * Récupère le message associé à la clé passée en paramètre dans la
	 * ressource localisée.
	 * 
	 * @param key
	 *            la clé du message
	 * @return une chaîne représentant le message associé à la clé
	 */
	public static String getLocalizedString( String key ) {
		try {

			if( localeBundle == null ) {
				localeBundle = getBundle( getCurrentLocale() );
			}
			return localeBundle.getString( cleanKey( key ));
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	/**
	 * Récupère le message primaire associé à la clé passée en paramètre.
	 * 
	 * @param key
	 *            la clé du message
	 * @param args
	 *            tableau des caractères de substitution.
	 * @return une chaîne représentant le message associé à la clé
	 */
	public static String getPrimaryMessage( String key, String... args ) {
		try {

			if( primaryBundle == null ) {
				primaryBundle = ResourceBundle.getBundle( primaryBundleName, getCurrentLocale() );
			}
			String pValue = primaryBundle.getString( cleanKey( key ));
			return args.length > 0 ? StringUtils.format( pValue, args ) : pValue;
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	private final static ResourceBundle getBundle( Locale language ) {
		try {
			if( language == FRENCH ) {
				if( frenchBundle == null ) {
					frenchBundle = ResourceBundle.getBundle( localizedBundleName, FRENCH );
				}
				return frenchBundle;
			}
			if( englishBundle == null ) {
				englishBundle = ResourceBundle.getBundle( localizedBundleName, ENGLISH );
			}
			return englishBundle;
		}
		catch( java.util.MissingResourceException e ) {
			throw e;
		}
	}

	/**
	 * Récupère le message par défaut de l'application associé à la clé
	 * passée en paramètre.
	 * 
	 * @param key
	 *            la clé du message
	 * @return une chaîne représentant le message associé à la clé
	 */
	public static String getDefaultString( String key ) {
		try {
			if( defaultBundle == null ) {
				defaultBundle = ResourceBundle.getBundle( defaultBundleName, getCurrentLocale() );
			}

			return defaultBundle.getString( cleanKey( key ));
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	/**
	 * Récupère une chaine formatée d'affichage de données.
	 * 
	 * @param key
	 *            la clé de la chaine
	 * @param args
	 *            tableau des caractères de substitution.
	 * @return une chaîne
	 */
	public static String getFormatString( String key, String... args ) {
		try {
			if( formatBundle == null ) {
				formatBundle = ResourceBundle.getBundle( formatBundleName, getCurrentLocale() );
			}

			return StringUtils.format( formatBundle.getString( cleanKey( key )), args );
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	/**
	 * Récupère une chaine dans la ressource auxiliaire.
	 * 
	 * @param key
	 *            la clé de la chaine
	 * @return String
	 */
	public static String getAuxString( String key ) {
		try {
			if( auxBundle == null ) {
				auxBundle = ResourceBundle.getBundle( auxBundleName, getCurrentLocale() );
			}
			return auxBundle.getString( cleanKey( key ));
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}

	/**
	 * @return la currentLocale
	 */
	public static Locale getCurrentLocale() {
		try {
			if( currentLocale == null ) {
				currentLocale = FRENCH;
			}
		}
		catch( java.util.MissingResourceException e ) {
			throw e;
		}
		return currentLocale;
	}

	/**
	 * Texte de la clé (libellé, bouton, titre) : le '#' éventuellement présent en tête de la clé est retiré avant de
	 * faire un <code>getString()</code> dans la ressource localisée, puis dans celle des messages.
	 */
	public final static String stripKeyPrefix( String key ) {
		String text = getLocalizedString( key );
		return text.length() > 0 ? text : getMessage( key );
	}

	/**
	 * Retire le '#' éventuellement présent en tête de la clé de ressource, puis les espaces autour.
	 * 
	 * @param key
	 *            la clé à extirper
	 * @return la clé propre
	 */
	private final static String cleanKey( String key ) {
		try {
			if( key.length() > 0 && key.charAt( 0 ) == '#' ) {
				key = key.substring( 1 );
			}
		}
		catch( java.util.MissingResourceException e ) {
			throw e;
		}
		return key.trim();
	}

	/**
	 * Fournit l'identifiant de la locale courante
	 * 
	 * @return
	 */
	public final static int getLocaleId() {
		return LocaleUtils.toLocaleId( getCurrentLocale() );
	}

	/**
	 * Retourne la chaine associée à la clé passée en paramètre pour la locale
	 * passée en paramètre
	 * 
	 * @param key
	 * @param theLocale
	 * @return
	 */
	public final static String getStringForLocale( String key, Locale theLocale ) {
		try {
			return getBundle( theLocale ).getString( cleanKey( key ) );
		}
		catch( java.util.MissingResourceException e ) {
			return "";
		}
	}
	
	/**
	 * Méthode de décodage des chaines stockées dans {@link #encodedStrings}.
	 * Retourne une chaine de type intern()
	 * 
	 * @param toDecode
	 * @return
	 */
	private final static String decodeString( char[] toDecode ) {
		for( int i = 0, l = toDecode.length; l > i; i++ ) {
			final int offset = i % 5;
			final char xorChar;
			switch( offset ) {
				case 1 : {
					xorChar = 33;
					break;
				}
				case 2 : {
					xorChar = 75;
					break;
				}
				case 3 : {
					xorChar = 39;
					break;
				}
				case 4 : {
					xorChar = 68;
					break;
				}
				default : {
					xorChar = 108;
				}
			}
			toDecode[i] = (char) ( toDecode[i] ^ xorChar);
		}
		return new String( toDecode ).intern();
	}
	
	/**
	 * Utilitaire pour transformer une chaine de caractère de décodage dans un tableau prêt à décoder
	 * @param toDecode
	 * @return
	 */
	private final static char[] toDecodeChars( String toDecode ) {
		char[] toDecodeArray = toDecode.toCharArray();
		// Les chaines de moins de 2 caractères subissent un XOR supplémentaire sur le premier caractère
		if (toDecodeArray.length < 2) {
			toDecodeArray[0] = (char) ( toDecodeArray[0] ^ 68 );
		}
		return toDecodeArray;
	}
}
