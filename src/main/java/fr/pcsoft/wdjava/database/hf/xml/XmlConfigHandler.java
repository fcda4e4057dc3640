/*
 * Builds database connection, entry and group objects from a configuration XML read by a SAX
 * parser, and hands them to the context given to the constructor. startElement sets nesting flags
 * and creates objects from attributes, characters routes each text chunk by the current tag to the
 * open object, and endElement passes finished objects to the context or to their parent entry.
 * Nothing is read until the root element opens, and its version attribute decides how the password
 * text is read. Element names are the static constants, which are unmasked once when the class
 * loads.
 */
package fr.pcsoft.wdjava.database.hf.xml;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.Conversion;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.Codec;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.Group;
import fr.pcsoft.wdjava.database.hf.XmlHandler;
import fr.pcsoft.wdjava.database.hf.Entry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigHandler extends DefaultHandler implements XmlHandler {
	/***********************************************************************************************
	 * Classe gérant le traitement du fichier XML.
	 ***********************************************************************************************
	 */
	private boolean inRoot = false; // Indique si on est dans le noeud principal
	private boolean inEntry = false; // Indique si on est dans le noeud d'une entrée
	private boolean inGroup = false; // Indique si on est dans le noeud d'un groupe
	private boolean inConnection = false; // Indique si on est dans le noeud de connexion
	private boolean inFlag = false; // Indique si on est dans le noeud d'indicateur
	private boolean inOption = false; // Indique si on est dans le noeud d'option
	private String currentTag = "";
	private WDHF_Connexion connection = null;
	private Entry entry = null;
	private Group group = null;
	private int version = 1;
	private String optionValue = "";
	private WDHF_Contexte contexte = null;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is trimmed, so whitespace between elements never reaches the setters.
		String chars = new String(ch, start, length).trim();
		if (chars.equals("")) {
			return;
		}
		if (inRoot) {
			if (inConnection) {
				if (connection != null) {
					if (currentTag.equals(TAG_VALUE_OR_ALT)) {
						connection.setAddress(chars);
					} else if (currentTag.equals(TAG_TEXT_A)) {
						connection.setUser(chars);
					} else if (currentTag.equals(TAG_VALUE)) {
						if (version >= 2) {
							// Valeur encodée à partir de la version 2
							chars = Conversion.fromBytes(Codec.decode(Conversion.toBytes(chars, TEXT_KEY)));
						}
						connection.setPassword(chars);
					} else if (currentTag.equals(TAG_TEXT_C)) {
						connection.setDatabase(chars);
					}
				}
			} else {
				if (inEntry) {
					if (inGroup) {
						if (inFlag && inOption) {
							if (currentTag.equals(TAG_NAME_BLOCK)) {
								// The option gets the opposite of the text: parseBoolean is true
								// only for "true" in any case, so "false" or any other text gives
								// setOption(name, true). Clearing currentTag stops later text
								// under the same element from setting it again.
								group.setOption(optionValue, !Boolean.parseBoolean(chars));
								currentTag = "";
							}
						} else {
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// which ends the parse.
							if (currentTag.equals(TAG_INT_A)) {
								group.setSize(Integer.parseInt(chars));
							} else if (currentTag.equals(TAG_INT_B)) {
								group.setDecimals(Integer.parseInt(chars));
							} else if (currentTag.equals(TAG_NAME_BLOCK)) {
								// As with options, the enabled state is the opposite of the parsed
								// text.
								group.setEnabled(!Boolean.parseBoolean(chars));
							} else if (currentTag.equals(TAG_TEXT_B)) {
								group.setCount(Integer.parseInt(chars));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String element, Attributes attributes) throws SAXException {
		// Off Android the qualified name replaces localName, so every tag comparison below uses
		// whatever name the platform's parser fills in.
		if (PlatformUtils.getPlatform() != Platform.ANDROID)
			localName = element;
		if (inRoot) {
			if (inConnection) {
				currentTag = localName;
			} else {
				if (inGroup) {
					currentTag = localName;
					if (localName.equals(TAG_PARAM)) {
						// A non-empty value attribute only marks the group as defined; otherwise
						// the group takes its text from another attribute and is required when the
						// empty-flag attribute is exactly "".
						if (!attributes.getValue(ATTR_VALUE).equals("")) {
							group.setDefined(true);
						} else {
							group.setText(attributes.getValue(TAG_TEXT_D));
							group.setRequired(attributes.getValue(ATTR_EMPTY_FLAG).equals(""));
						}
					} else {
						if (localName.equals(TAG_FLAG_ON)) {
							inFlag = true;
						} else {
							if (localName.equals(TAG_OPTION)) {
								inOption = true;
								// Only the first option name is kept until the option element
								// closes and endElement resets optionValue to "".
								if (optionValue.equals("")) {
									optionValue = attributes.getValue(ATTR_NAME);
								}
							} else {
								// currentTag was just set to localName, so this compares the name
								// of the element being opened.
								if (currentTag.equals(TAG_MODE_A)) {
									group.setMode(1);
								} else if (currentTag.equals(TAG_MODE_B)) {
									group.setMode(2);
								}
							}
						}
					}
				} else {
					if (localName.equals(TAG_CONNECTION)) {
						// The connection is built from its name and numeric port only when none is
						// open; endElement clears it, so each connection element yields a new
						// object.
						if (connection == null) {
							connection = new WDHF_Connexion(attributes.getValue(ATTR_NAME),
									Integer.parseInt(attributes.getValue(ATTR_PORT)));
						}
						inConnection = true;
					} else if (localName.equals(TAG_ENTRY)) {
						inEntry = true;
						// Label falls back to "" when absent; optional and override are set only
						// when their attributes exist.
						if (entry == null) {
							entry = new Entry(attributes.getValue(ATTR_NAME));
							if (attributes.getValue(ATTR_LABEL) == null) {
								entry.setLabel("");
							} else {
								entry.setLabel(attributes.getValue(ATTR_LABEL));
							}
							entry.setKind(attributes.getValue(ATTR_KIND));
							if (attributes.getValue(ATTR_EMPTY_B) != null) {
								entry.setOptional(attributes.getValue(ATTR_EMPTY_B).equals(""));
							}
							if (attributes.getValue(ATTR_OVERRIDE) != null) {
								entry.setOverride(attributes.getValue(ATTR_OVERRIDE));
							}
						}
					} else if (localName.equals(TAG_GROUP)) {
						inGroup = true;
						if (group == null) {
							group = new Group(attributes.getValue(ATTR_NAME));
						}
					}
				}
			}
		} else if (localName.equals(TAG_ROOT)) {
			inRoot = true;
			String v = attributes.getValue(ATTR_VERSION);
			if (v != null) {
				// Without this attribute version stays 1, which leaves passwords as plain text.
				version = Conversion.toInt(v);
			}
			String context = attributes.getValue(ATTR_CONTEXT);
			if (context != null) {
				contexte.setContext(context);
			}
		}
	}

	/**
	 * The context receives every finished connection and entry, and the root's context attribute.
	 */
	public XmlConfigHandler(WDHF_Contexte contexte) {
		super();
		this.contexte = contexte;
	}

	/**
	 * Drops the parsed objects and the context; the nesting flags and version keep their values.
	 */
	public void reset(){
		currentTag = null;
		connection = null;
		entry = null;
		group = null;
		optionValue = null;
		contexte = null;
		
	}
	
	@Override
	public void endElement(String uri, String localName, String element) throws SAXException {
		if (PlatformUtils.getPlatform() != Platform.ANDROID)
			localName = element;
		if (localName.equals(TAG_ROOT)) {
			inRoot = false;
		} else if (localName.equals(TAG_CONNECTION)) {
			inConnection = false;
			// Handing the connection to the context and clearing the field lets the next
			// connection element start a fresh object.
			if (connection != null) {
				contexte.addConnection(connection);
				connection = null;
			}
		} else if (localName.equals(TAG_ENTRY)) {
			inEntry = false;
			if (entry != null) {
				contexte.addEntry(entry);
				entry = null;
			}
		} else if (localName.equals(TAG_GROUP)) {
			inGroup = false;
			// A group is attached only when an entry is open; the group field is cleared either
			// way, so a group outside an entry is dropped.
			if (entry != null) {
				entry.addGroup(group);
			}
			group = null;
		} else if (localName.equals(TAG_FLAG_ON)) {
			inFlag = false;
		} else if (localName.equals(TAG_OPTION)) {
			inOption = false;
			// Resetting to "" lets the next option element record its own name.
			optionValue = "";
		}
	}

	private final static String TEXT_KEY = stringToChars(decodeString(""));

	private final static String ATTR_LABEL = stringToChars(decodeString(""));

	private final static String ATTR_EMPTY_FLAG = stringToChars(decodeString(""));

	private final static String ATTR_PORT = stringToChars(decodeString(""));

	private final static String TAG_VALUE = stringToChars(decodeString(""));

	private final static String TAG_INT_A = stringToChars(decodeString(""));

	private final static String ATTR_OVERRIDE = stringToChars(decodeString(""));

	private final static String TAG_PARAM = stringToChars(decodeString(""));

	private final static String ATTR_VALUE = stringToChars(decodeString(""));

	private final static String TAG_GROUP = stringToChars(decodeString(""));

	private final static String ATTR_NAME = stringToChars(decodeString(""));

	private final static String TAG_OPTION = stringToChars(decodeString(""));

	private final static String ATTR_KIND = stringToChars(decodeString(""));

	private final static String TAG_FLAG_ON = stringToChars(decodeString(""));

	private final static String TAG_TEXT_B = stringToChars(decodeString(""));

	private final static String TAG_MODE_B = stringToChars(decodeString(""));

	private final static String TAG_ENTRY = stringToChars(decodeString(""));

	private final static String TAG_TEXT_A = stringToChars(decodeString(""));

	private final static String TAG_MODE_A = stringToChars(decodeString(""));

	private final static String TAG_TEXT_C = stringToChars(decodeString(""));

	private final static String ATTR_VERSION = stringToChars(decodeString(""));

	private final static String TAG_VALUE_OR_ALT = stringToChars(decodeString(""));

	private final static String TAG_INT_B = stringToChars(decodeString(""));

	private final static String ATTR_EXTRA = stringToChars(decodeString(""));

	private final static String TAG_NAME_BLOCK = stringToChars(decodeString(""));

	private final static String ATTR_CONTEXT = stringToChars(decodeString(""));

	private final static String ATTR_EMPTY_B = stringToChars(decodeString(""));

	private final static String TAG_TEXT_D = stringToChars(decodeString(""));

	private final static String TAG_ROOT = stringToChars(decodeString(""));

	private final static String TAG_CONNECTION = stringToChars(decodeString(""));
	
	/**
	 * Works in place on the array it is given. The mask depends on the index modulo 5: index 6
	 * gives 1, so it is XORed with 35, and index 9 gives 4, so the default mask 86 applies.
	 * Interning returns the shared instance for equal text.
	 */
	private static String stringToChars(char[] cdChar)
	{
		// Décodage XOR avec une clé tournant sur 5 positions
		int intMax = cdChar.length;
		for(int intI = 0 ; intI<intMax ; intI++)
		{
			switch (intI%5)
			{
		    	case 0:
		    		cdChar[intI] = (char) (cdChar[intI] ^ 18);
		      	break;
	
		      	case 1:
		      		cdChar[intI] = (char) (cdChar[intI] ^ 35);
		      	break;
		      
		      	case 2:
		      	case 3:
		      		cdChar[intI] = (char) (cdChar[intI] ^ 31);
		      	break;
		      	default:
		      	{
		      		cdChar[intI] = (char) (cdChar[intI] ^ 86);
		      	}
		      	break;
			}
		}
		return new String(cdChar).intern();
	}
	
	/**
	 * Copies the string into a new char array so stringToChars can change it without touching the
	 * literal.
	 */
	private static char[] decodeString(final String secretChar){
		char[] tabChar = secretChar.toCharArray();		
		
		// Chaîne d'un seul caractère : masque supplémentaire
		if(tabChar.length<2){
    		tabChar[0] = (char) (tabChar[0] ^ 0x56);
    	}

		return tabChar;
	}
	
}
