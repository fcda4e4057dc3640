package fr.pcsoft.wdjava.ui.text;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.SystemColor;

/**
 * 	Cette classe permet rapidement d'interpréter le format de la balise HTML
 * en entrée.
 * 	Le principe consiste à générer des événements au fur et à mesure qu'on
 * analyse la chaîne.
 * 	Ces événements sont ensuite dispatchés vers une instance de la classe {@link StyleSink}.
 * 	Il convient de veiller à ne pas utiliser le "caractère spécial" de la commande
 * HTML dans le texte utilisateur.
 * 	AUCUNE PROTECTION DE TYPE 'ESCAPE' N'EXISTE POUR LE MOMENT !!!
 */
public class RichTextParser {
	
	/**
	 * Caractère d'échappement servant à introduire les informations de tagging HTML.
	 */
	static final char ESCAPE_CHAR = 27;
	
	/**
	 * Séparateur délimitant une partie du texte (voir {@link #splitSeparatedText(String)}).
	 */
	public final static String SEPARATOR = decryptString(prepareEncodedChars(""));
	
	public final static String BOLD_ON = decryptString(prepareEncodedChars(""));
	
	public final static String ITALIC_ON = decryptString(prepareEncodedChars(""));
	
 	public final static String STRIKE_ON = decryptString(prepareEncodedChars(""));
	
	public final static String UNDERLINE_ON = decryptString(prepareEncodedChars(""));
	
	public final static String LINK_OPEN = decryptString(prepareEncodedChars(""));
	
	public final static String LINK_CLOSE = decryptString(prepareEncodedChars(""));

	
	public final static String IMAGE_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String SIZE_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String COLOR_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String FONT_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String BACKGROUND_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String LINK_PREFIX = decryptString(prepareEncodedChars(""));
	public final static String BLOCK_PREFIX = decryptString(prepareEncodedChars(""));

	public final static String TAG_CLOSE = decryptString(prepareEncodedChars(""));
	public final static String TAG_OPEN = decryptString(prepareEncodedChars(""));
	public final static String TAG_END = decryptString(prepareEncodedChars(""));
	public final static String TAG_PAIR_END = decryptString(prepareEncodedChars(""));

	private final static String[] DELIMITER_PAIR = new String[] {
			decryptString(prepareEncodedChars("")),
			decryptString(prepareEncodedChars("")) };

	private final static String EMPTY = "";
	
	private final static char FOREGROUND_TAG = 'T';
	private final static char BACKGROUND_TAG = 'F';
	private final static char FONT_TAG = 'C';
	private final static char IMAGE_TAG = 'B';
	private final static char SIZE_TAG = 'T';
	private final static char BLOCK_TAG = 'P';
	private final static char LINK_TAG = 'H';
	private final static char BOLD_TAG = 'G';
	private final static char ITALIC_TAG = 'I';
	private final static char STRIKE_TAG = 'B';
	private final static char UNDERLINE_TAG = 'S';

	private final static char PLUS_SIGN = '+', MINUS_SIGN = '-';

	private final static String CURRENT_MARKER = decryptString(prepareEncodedChars(""));

	private final static String DEFAULT_MARKER = decryptString(prepareEncodedChars(""));

	/**
	 * Renvoie la couleur correspondant à un code (caractère de description HTML)
	 */
	public static final int colorForCode(char c){
		int rvl;
		switch(c){
		case 'T':
			rvl = ColorUtils.resolveColor(-1);
			break;
		case 'N':
			rvl = ColorUtils.resolveColor(0);
			break;
		case 'r':
			rvl = ColorUtils.resolveColor(128);
			break;
		case 'R':
			rvl = ColorUtils.resolveColor(255);
			break;
		case 'v':
			rvl = ColorUtils.resolveColor(32768);
			break;
		case 'V':
			rvl = ColorUtils.resolveColor(65280);
			break;
		case 'b':
			rvl = ColorUtils.resolveColor(8388608);
			break;
		case 'B':
			rvl = ColorUtils.resolveColor(16711680);
			break;
		case 'c':
			rvl = ColorUtils.resolveColor(8421376);
			break;
		case 'C':
			rvl = ColorUtils.resolveColor(16776960);
			break;
		case 'j':
			rvl = ColorUtils.resolveColor(32896);
			break;
		case 'J':
			rvl = ColorUtils.resolveColor(65535);
			break;
		case 'm':
			rvl = ColorUtils.resolveColor(8388736);
			break;
		case 'M':
			rvl = ColorUtils.resolveColor(16711935);
			break;
		case 'g':
			rvl = ColorUtils.resolveColor(8421504);
			break;
		case 'G':
			rvl = ColorUtils.resolveColor(12632256);
			break;
		case 'W':
			rvl = ColorUtils.resolveColor(16777215);
			break;
		default:
            DebugLog.error(DELIMITER_PAIR[1]);
			rvl = SystemColor.systemDefault().getArgb();
		}
		return rvl;
	}
	
	/**
	 * Renvoie le code (caractère) HTML correspondant à une couleur.
	 */
	public static final char codeForColor(int cl){
		char rvl;
		switch(cl){
		case 0:
			rvl = 'N';
			break;
		case 16777215:
			rvl = 'W';
			break;
		case -16777216:
			rvl = 'T';
			break;
		case 128:
			rvl = 'r';
			break;
		case 255:
			rvl = 'R';
			break;
		case 32768:
			rvl = 'v';
			break;
		case 65280:
			rvl = 'V';
			break;
		case 8421376:
			rvl = 'c';
			break;
		case 16776960:
			rvl = 'C';
			break;
		case 32896:
			rvl = 'j';
			break;
		case 65535:
			rvl = 'J';
			break;
		case 8388736:
			rvl = 'm';
			break;
		case 16711935:
			rvl = 'M';
			break;
		case 8421504:
			rvl = 'g';
			break;
		case 12632256:
			rvl = 'G';
			break;
		case 8388608:
			rvl = 'b';
			break;
		case 16711680:
			rvl = 'B';
			break;
		case -1:
			rvl = 'T';
			break;
		default:
			rvl = (char)4;
		}
		return rvl;
	}

	/**
	 * Parcourt le texte balisé en générant un événement par portion de texte normal et par balise
	 * reconnue. Une balise non reconnue est conservée comme texte.
	 */
	static final void parseMarkup(String markedText,StyleSink sink){
		if(StringUtils.isEmpty(markedText)){
			return;
		}
		int srcCurs = 0, nextCode, srcSize = markedText.length() ;
		// Récupération du premier code d'échappement
		nextCode = markedText.indexOf(ESCAPE_CHAR) ;
		while(srcCurs<srcSize ) {
			// Récupération de la chaine non formatée
			if(nextCode<0 || nextCode==srcSize-1 ) {
				sink.appendText(markedText.substring(srcCurs));
				return ;
			}
			if(nextCode>srcCurs ) {
				sink.appendText(markedText.substring(srcCurs,nextCode));
			}
			try {
				// Récupération de la balise en cours
				srcCurs = parseTag(markedText,nextCode,sink);
			}catch(StyleException e) {
				// Balise invalide : le caractère d'échappement est repris comme texte
				srcCurs = nextCode ;
				nextCode = markedText.indexOf(ESCAPE_CHAR,nextCode + 1) ;
				continue ;
			}
			srcCurs++ ;
			// recherche du code d'échappement suivant
			nextCode = markedText.indexOf(ESCAPE_CHAR,srcCurs) ;
		}
	}

	/**
	 * Analyse la balise dont le caractère d'échappement se trouve à l'indice endIndice,
	 * génère l'événement associé et renvoie l'indice du dernier caractère de la balise.
	 * @throws StyleException si la balise n'est pas reconnue
	 */
	private static final int parseTag(String src,int endIndice,StyleSink sink)
	throws StyleException
	{
		try {
			int endCurs = endIndice + 1 ;
			// on identifie le début de la balise
			char tagDescripteur = src.charAt(endCurs) ;
			// Recherche du type de balise
			switch (tagDescripteur) {
			case BLOCK_TAG:
				return parseStyleTag(src,endCurs + 1, sink);
			case LINK_TAG:
				return parseLinkTag(src,endCurs + 1, sink);
			case BACKGROUND_TAG:
			case FOREGROUND_TAG:
				SpanType sst ;
				if(tagDescripteur==BACKGROUND_TAG){
					sst = SpanType.BACKGROUND ;
				} else {
					sst = SpanType.FOREGROUND ;
				}
				// Couleur étendue (composantes RVB) ou code couleur sur un caractère
				endCurs ++ ;
				if( (src.indexOf(CURRENT_MARKER,endCurs)==endCurs ) || (src.indexOf(DEFAULT_MARKER,endCurs)==endCurs) ) {
					int colorStart = endCurs + 4 ; // On passe le marqueur
					int colAddress = src.indexOf(')',colorStart) ;
					if(colAddress>endCurs ) {
						String colorDescripteur = src.substring(colorStart,colAddress);
						String[] descripteurs = StringUtils.split(colorDescripteur);
						if(descripteurs.length==3){
							int rgbColor = 0;
							rgbColor |= 0xff000000 ;
							rgbColor |= (Base64Codec.toInt(descripteurs[0]) & 0xff)<<16 ;
							rgbColor |= (Base64Codec.toInt(descripteurs[1]) & 0xff)<<8 ;
							rgbColor |= (Base64Codec.toInt(descripteurs[2]) & 0xff) ;
							
							sink.applyColor(sst,rgbColor);
							return colAddress ;
						}
					}
					break;
				}
				sink.applyColor(sst,colorForCode(src.charAt(endCurs)));
				return endCurs ; 
			case IMAGE_TAG:
				if( (endCurs+1)<src.length() && src.charAt(endCurs+1)=='N' ) {
					endCurs += 2 ;
					int imageAddress = src.indexOf(DELIMITER_PAIR[0],endCurs) ;
					if(imageAddress>0 ) {
						// Notification
						sink.applyFontOrImage(SpanType.IMAGE,src.substring(endCurs,imageAddress));
						return imageAddress+1 ;
					}
				}
				break;
			}
		}catch(IndexOutOfBoundsException e) {
			throw new StyleException(null);
		}
		// Balise non reconnue
		throw new StyleException(null);
	}

	/**
	 * Traitement des styles.
	 */
	private static final int parseStyleTag(String src,int endCurs,StyleSink sink)
	throws StyleException,IndexOutOfBoundsException {
		char action = src.charAt(endCurs) ;
		boolean fontWithParams = false ;
		int closeAddress = 0 ;
		switch(action) {
		// Nom de police suivi d'autres paramètres
		case FONT_TAG:
			endCurs ++ ;
			fontWithParams = true ;
			// même traitement que '('
		case '(':
			closeAddress = src.indexOf((fontWithParams?',':')'),endCurs);
			int fontEnd = fontWithParams ? src.indexOf(')',closeAddress) : closeAddress ;
			if(closeAddress>endCurs && fontEnd>0) {
				sink.applyFontOrImage(SpanType.FONT_NAME,src.substring(endCurs+1,closeAddress)) ;
				return fontEnd ;
			}
			break ;
		// Taille de la police
		case SIZE_TAG:
			int points = src.indexOf(SIZE_TAG,++endCurs) ;
			if(endCurs>0) {
				// Notification
				sink.applyFontSize(SpanType.FONT_SIZE, Base64Codec.toDouble(src.substring(endCurs,points)));
				return points ;
			}
			break;
		// Gras
		case BOLD_TAG:
			switch(src.charAt(++endCurs)) {
			case PLUS_SIGN :
				sink.applyToggle(SpanType.BOLD, true);
				return endCurs ;
			case MINUS_SIGN :
				sink.applyToggle(SpanType.BOLD, false);
				return endCurs ;
			}
			break ;
			// Italique
		case ITALIC_TAG:
			switch(src.charAt(++endCurs)) {
			case PLUS_SIGN :
				sink.applyToggle(SpanType.ITALIC, true);
				return endCurs ;
			case MINUS_SIGN :
				sink.applyToggle(SpanType.ITALIC, false);
				return endCurs ;
			}
			break ;
			// Biffé
		case STRIKE_TAG:
			switch(src.charAt(++endCurs)){
			case PLUS_SIGN:
				sink.applyToggle(SpanType.STRIKETHROUGH, true);
				return endCurs ;
			case MINUS_SIGN:
				sink.applyToggle(SpanType.STRIKETHROUGH, false);
				return endCurs ;
			}
			break;
			// Souligné
		case UNDERLINE_TAG:
			switch(src.charAt(++endCurs)) {
			case PLUS_SIGN :
				sink.applyToggle(SpanType.UNDERLINE, true);
				return endCurs ;
			case MINUS_SIGN :
				sink.applyToggle(SpanType.UNDERLINE, false);
				return endCurs ;
			}
			break ;
		}
		throw new StyleException(null);
	}

	/**
	 * Traitement des liens.
	 */
	private static int parseLinkTag(final String src,int endCurs,StyleSink sink)
	throws StyleException,IndexOutOfBoundsException {
		String closeTag = String.valueOf(ESCAPE_CHAR)+"" ;
		int linkInfoEnd = src.indexOf(closeTag,endCurs) ;
		if( linkInfoEnd>endCurs){
			String[] linkInfos = StringUtils.split(src.substring(endCurs,linkInfoEnd));
			if(linkInfos != null && linkInfos.length == 4 ) {
				sink.applyLink(SpanType.LINK,linkInfos);
			}
			return linkInfoEnd+closeTag.length()-1 ;
		}
		throw new StyleException(null);
	}

	/**
	 * Découpe le texte selon {@link #SEPARATOR} : renvoie la première partie placée entre deux
	 * séparateurs, puis le texte privé de toutes ces parties ; null si aucune partie n'est trouvée.
	 */
	public static final String[] splitSeparatedText(String markedText) {
		if(hasMarkup(markedText)) {
			int sepIndex = markedText.indexOf(SEPARATOR);
			if(sepIndex >= 0) {
				StringBuffer buffer = new StringBuffer("");
				int sepLength = SEPARATOR.length();
				String firstPart = null;
				int curs = 0;
				boolean found = false;
				for(; sepIndex != -1; sepIndex = markedText.indexOf(SEPARATOR, curs)) {
					buffer.append(markedText.substring(curs, sepIndex));
					curs = sepIndex + sepLength;
					int endIndex = markedText.indexOf(SEPARATOR, curs);
					if(endIndex != -1) {
						if(!found) {
							firstPart = markedText.substring(curs, endIndex);
							found = true;
						}
						curs = endIndex + sepLength;
					}
				}
				buffer.append(markedText.substring(curs));
				if(found) {
					return new String[] { firstPart, buffer.toString() };
				}
			}
		}
		return null;
	}

	/**
	 * Retire les balises et renvoie le texte brut.
	 */
	public static final String toPlainText(String baliseMarkup) {
		if(hasMarkup(baliseMarkup) ) {
			PlainTextSink sink = new PlainTextSink(null);
			parseMarkup(baliseMarkup,sink);
			baliseMarkup = sink.toString() ;
		}
		return baliseMarkup ;
	}

	/**
	 * Indique si le texte comporte ou non la chaine de balise d'échappement
	 */
	public static final boolean hasMarkup(String markedText) {
		return markedText != null && ( markedText.indexOf(ESCAPE_CHAR) >= 0) ;
	}

	/**
	 * Prépare les caractères encodés avant leur déchiffrement.
	 */
	private static final char[] prepareEncodedChars(String str) {
		char[] encrypt = str.toCharArray() ;
		if(encrypt.length < 2) {
			encrypt[0] ^= 'd' ;
		}
		return encrypt ;
	}
	
	/**
	 * Déchiffre les caractères par XOR avec une clé de cinq caractères.
	 */
	private static String decryptString(char[] cr) {
		int size = cr.length ;
		for(int i=0 ; size>i ; i++) {
			char c = cr[i] ;
			switch(i%5) {
			case 0 :
				c ^= 'B' ;
				break ;
			case 1 :
				c ^= 'X' ;
				break ;
			case 2 :
				c ^= ',' ;
				break ;
			case 3 :
				c ^= '-' ;
				break ;
			default :
				c ^= 'd' ;
			}
			cr[i] = c ;
		}
		return new String(cr).intern() ;
	}
}
