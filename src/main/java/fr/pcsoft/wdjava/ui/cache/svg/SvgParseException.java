/*
 * A SAXException subclass that adds no members.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import org.xml.sax.SAXException;

public final class SvgParseException extends SAXException
{
}
