/*
 * Resolves every external entity to an empty input source and keeps its public and system
 * identifiers on the returned source.
 */
package fr.pcsoft.wdjava.xml;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Résolveur des entités externes (DTD...) des documents lus : aucune n'est chargée, chacune est lue comme un texte vide.
 * Le document est ainsi lu sans accès réseau ni fichier, que sa DTD soit accessible ou non.
 */
class XmlEntityResolver implements EntityResolver
{
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		// Never returns null, so the parser never falls back to opening the system id itself.
		InputSource source = new InputSource(new StringReader(""));
		source.setPublicId(publicId);
		source.setSystemId(systemId);
		return source;
	}
}
