package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.xml.XmlException;

/**
 * 
 * For XML elements having XML string representation
 * 
 */
public interface XmlTextSource {

	String getText(boolean prettyPrint) throws XmlException;

}
