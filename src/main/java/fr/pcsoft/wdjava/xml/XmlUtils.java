/*
 * Static helpers over the JDK DOM: building parsers, parsing XML from resources, files or runtime
 * values, and reading text, names, attributes and children of nodes. The static initializer fills
 * a string table once at class load, and later methods use its entries as message arguments, a
 * pattern, attribute names and charset names. Parsers are configured in createDocumentBuilder, and
 * getDocumentBuilder keeps one per thread for callers to pass into the parse methods. Each parse
 * method closes its input before returning or throwing, and wraps parse and I/O failures in
 * XmlException.
 */
package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.EncodingInputStream;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Classe utilitaire qui permet de manipuler le contenu d'un document XML
 * Cette clasee sert d'interface avec le package :
 * org.w3c.dom du kit DOM (Document Object Model) de la JDK.
 * Le package org.w3c.dom contient toutes les interfaces nécessaires pour naviguer
 * et manipuler le contenu d'un document XML via une représentation en arbre.
 */
public class XmlUtils
{
	/**
	 * Name returned by getLocalOrNodeName for comment nodes, set once in the static initializer.
	 */
	private static final String commentNodeName;
	/**
	 * Constants used by position: 0 and 1 as message arguments for parse failures and missing
	 * files, 2 as the entity-name pattern, 3 and 4 in findInheritedAttribute, 5 and 6 for charsets
	 * in parseFromObjet, 7 and 8 in error reports.
	 */
	private static final String[] strings;
	/**
	 * Stays null until the first getDocumentBuilder call installs a holder.
	 */
	private static ThreadLocal<DocumentBuilder> builderCache;

	static
	{
		String[] decoded = new String[9];
		commentNodeName = decryptChars(toCharArray(""));
		decoded[0] = decryptChars(toCharArray(""));
		decoded[1] = decryptChars(toCharArray(""));
		decoded[2] = decryptChars(toCharArray(""));
		decoded[3] = decryptChars(toCharArray(""));
		decoded[4] = decryptChars(toCharArray(""));
		decoded[5] = decryptChars(toCharArray(""));
		decoded[6] = decryptChars(toCharArray(""));
		decoded[7] = decryptChars(toCharArray(""));
		decoded[8] = decryptChars(toCharArray(""));
		strings = decoded;
		builderCache = null;
	}

	/**
	 * Builds a fresh parser on every call. Entity references are kept as nodes rather than
	 * expanded, which lets getTextContent read character-code entities, and comments are kept so
	 * that getChildAt and countChildren can choose whether to skip them. On a configuration
	 * failure the error goes to WDErreurManager and null is returned.
	 */
	static final DocumentBuilder createDocumentBuilder()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setIgnoringComments(false);
			factory.setNamespaceAware(true);
			factory.setValidating(false);

			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new XmlEntityResolver());

			return builder;
		}
		catch (ParserConfigurationException e)
		{
			WDErreurManager.reportError(e.getMessage(),
					new String[] { Messages.getMessage(strings[7], new String[0]) });
		}
		return null;

	}

	/**
	 * Returns the current thread's builder; when no holder exists yet, or the holder gives null
	 * for this thread, a new holder replaces the field and is asked again.
	 */
	public static final DocumentBuilder getDocumentBuilder()
	{
		DocumentBuilder resultat = (builderCache != null ? builderCache.get() : null);
		if (resultat == null)
		{
			builderCache = new DocumentBuilderHolder();
			resultat = builderCache.get();
		}
		return resultat;
	}

	/**
	 * Replaces each character that is not allowed at its position with an underscore, so the
	 * length does not change; on Android the input is normalized first. Example: "1a b" becomes
	 * "_a_b", because a digit may not start a name and a space is never allowed.
	 */
	public static final String makeValidXmlName(String name)
	{
		String tmpName = (PlatformUtils.getPlatform() == Platform.ANDROID ? StringUtils.normalize(name) : name);
		StringBuffer sb = new StringBuffer(tmpName);
		int n = sb.length();
		for (int i = 0; i < n; i++)
		{
			char c = sb.charAt(i);
			if (!isValidXmlNameChar(c, i == 0))
			{
				sb.setCharAt(i, '_');
			}
		}
		return sb.toString();
	}

	/**
	 * Letters and underscore are allowed anywhere, and so is any char above 191 except 215 and
	 * 247. Hyphen, dot and digits are allowed only after the first position; everything else,
	 * colon included, is rejected.
	 */
	private static final boolean isValidXmlNameChar(char c, boolean premier)
	{
		if ((c == '_') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
		{
			return true;
		}
		else if (c > 191)
		{
			if (c == 215 || c == 247)
				return false;
			else
				return true;
		}
		else
		{
			return !premier && (c == '-' || c == '.' || (c >= '0' && c <= '9'));
		}
	}

	/**
	 * Joins the first contiguous run of text among the children: text nodes, CDATA when
	 * includeCData is true, and entity references whose name matches strings[2]. Before any text
	 * is found, other children are skipped; after that, the first one ends the scan. Example: the
	 * children comment, "a", element, "b" give "a".
	 */
	private static final String getTextContent(Node node, boolean includeCData)
	{
		NodeList nodes = node.getChildNodes();
		if (nodes == null || nodes.getLength() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		boolean textFound = false;
		int i = 0;
		while (i < nodes.getLength())
		{
			Node n = nodes.item(i);
			int type = n.getNodeType();
			if (type == Node.TEXT_NODE || (type == Node.CDATA_SECTION_NODE && includeCData))
			{
				sb.append(n.getNodeValue());
				textFound = true;
			}
			else if (n.getNodeType() == Node.ENTITY_REFERENCE_NODE)
			{
				String test = n.getNodeName();
				if (test != null && test.matches(strings[2]))
				{
					// entity reference whose name carries a character code
					sb.append((char) Base64Codec.toInt(test.substring(1)));
					textFound = true;
				}
				else if (textFound)
				{
					break;
				}
			}
			else if (textFound)
			{
				break;
			}
			++i;
		}
		return sb.toString();
	}

	public static final boolean isTextNode(Node node)
	{
		int type = node.getNodeType();
		return type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE;
	}

	/**
	 * DOM gives null namespace and local name for nodes created without namespaces, and QName
	 * turns them into empty strings.
	 */
	public static final QName getQName(Node node)
	{
		return new QName(node.getNamespaceURI(), node.getLocalName());
	}

	/**
	 * Attributes, text and CDATA give their own value and elements give their first text run; any
	 * other node type, or a null value, gives an empty string, so the result is never null.
	 */
	public static final String getNodeText(Node node, boolean includeCData)
	{
		String s = null;
		switch (node.getNodeType())
		{
			default:
				s = "";
			break;

			case Node.ATTRIBUTE_NODE:
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				s = node.getNodeValue();
			break;

			case Node.ELEMENT_NODE:
				s = getTextContent(node, includeCData);
			break;

		}
		return s != null ? s : "";
	}

	/**
	 * For named node kinds it returns the local name, or the qualified node name when
	 * preferNodeName is true or the local name is null. Example: element "x:item" gives "item", or
	 * "x:item" with preferNodeName.
	 */
	public static final String getLocalOrNodeName(Node node, boolean preferNodeName)
	{
		String result = "";
		switch (node.getNodeType())
		{
			default:
				result = "";
			break;

			case Node.DOCUMENT_NODE:
			case Node.ENTITY_REFERENCE_NODE:
			case Node.ATTRIBUTE_NODE:
			case Node.ELEMENT_NODE:
			case Node.ENTITY_NODE:
			case Node.NOTATION_NODE:
			{
				result = (preferNodeName || node.getLocalName() == null ? node.getNodeName()
						: node.getLocalName());
			}
			break;

			case Node.COMMENT_NODE:
			{
				result = commentNodeName;
			}
			break;

		}

		return result;
	}

	/**
	 * With a namespace, the attribute is looked up by namespace and local name; with null, by its
	 * qualified name. It returns null when the attribute is absent, which callers use to tell a
	 * missing attribute from an empty value.
	 */
	public static final String getAttributeValue(String name, String namespaceURI, Element element)
	{
		Attr attrib = (namespaceURI != null ? element.getAttributeNodeNS(namespaceURI, name)
				: element.getAttributeNode(name));
		return (attrib != null ? attrib.getValue() : null);
	}

	/**
	 * The walk starts at the node if it is an element, at the owner element for an attribute, and
	 * at the parent otherwise. It then climbs through ancestor elements until one carries the
	 * attribute, and returns null once it reaches a non-element such as the document. A null
	 * localName looks for strings[3] with no namespace; otherwise it looks for localName in
	 * namespace strings[4].
	 */
	public static String findInheritedAttribute(Node node, String localName)
	{
		Node workingNode = node;
		int type = workingNode.getNodeType();
		switch (type)
		{
			case Node.ELEMENT_NODE:
			break;

			case Node.ATTRIBUTE_NODE:
				workingNode = ((Attr) workingNode).getOwnerElement();
			break;

			default:
				workingNode = workingNode.getParentNode();
			break;

		}
		String attr = null;
		while (true)
		{
			if (workingNode != null && workingNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if (localName == null)
				{
					attr = getAttributeValue(strings[3], null, (Element) workingNode);
				}
				else
				{
					attr = getAttributeValue(localName, strings[4], (Element) workingNode);
				}
				if (attr != null)
				{
					break;
				}
				workingNode = workingNode.getParentNode();
			}
			else
			{
				break;
			}
		}
		return attr;
	}

	/**
	 * Splits the attribute value at its first colon into a prefix and a local name. Without a
	 * colon, indexOf gives -1, so substring(0) keeps the whole value. An unprefixed value uses
	 * defaultNS when one is given; otherwise the namespace comes from the inherited lookup.
	 * Returns null when the attribute or the namespace is missing. Example: "t:Item" gives local
	 * name "Item" under the namespace found for "t".
	 */
	public static final QName resolveAttributeQName(Element element, String qNameAttrib, String defaultNS,
			String nsAttrib)
	{
		String qName = getAttributeValue(qNameAttrib, nsAttrib, element);
		if (qName == null)
			return null;

		String nsPrefix = null;
		int i = qName.indexOf(':');
		if (i != -1)
		{
			nsPrefix = qName.substring(0, i);
		}
		String localName = qName.substring(i + 1);
		String ns = (nsPrefix == null && defaultNS != null ? defaultNS
				: XmlUtils.findInheritedAttribute(element, nsPrefix));
		if (ns != null)
		{
			return new QName(ns, localName);
		}
		return null;
	}

	public static final void removeTextNodes(Node parentNode)
	{
		NodeList children = parentNode.getChildNodes();
		int n = children.getLength();
		// walks backwards because the child list is live
		int i = n - 1;
		while (i >= 0)
		{
			// Removing item i shifts only the later items, so the lower indexes still point at
			// children not yet visited.
			Node curNode = children.item(i);
			switch (curNode.getNodeType())
			{
				case Node.CDATA_SECTION_NODE:
				case Node.TEXT_NODE:
				{
					parentNode.removeChild(curNode);
				}
				break;

			}
			--i;
		}
	}

	/**
	 * Returns the first following sibling that is an instance of type, or null when there is none;
	 * the starting node itself is never returned.
	 */
	public static final <T extends Node> T getNextSiblingOfType(Node node, Class<T> type)
	{
		node = node.getNextSibling();
		while (node != null && !type.isInstance(node))
		{
			node = node.getNextSibling();
		}
		return (T) node;
	}

	public static final <T extends Node> T getFirstChildOfType(Node parent, Class<T> type)
	{
		Node firstChild = parent.getFirstChild();
		while (firstChild != null && !type.isInstance(firstChild))
		{
			firstChild = firstChild.getNextSibling();
		}
		return (T) firstChild;
	}

	/**
	 * Counts children in document order, leaving out comments when ignoreComments is true. A
	 * negative index, or one at or past countChildren with the same flag, gives null.
	 */
	public static Node getChildAt(Node parent, int index, boolean ignoreComments)
	{
		int n = 0;
		Node child = parent.getFirstChild();
		while (child != null)
		{
			if (!ignoreComments || child.getNodeType() != Node.COMMENT_NODE)
			{
				if (n == index)
					return child;
				++n;
			}
			child = child.getNextSibling();
		}
		return null;
	}

	public static int countChildren(Node parent, boolean ignoreComments)
	{
		int n = 0;
		Node child = parent.getFirstChild();
		while (child != null)
		{
			if (!ignoreComments || child.getNodeType() != Node.COMMENT_NODE)
			{
				++n;
			}
			child = child.getNextSibling();
		}
		return n;
	}

	/**
	 * Uses a fresh builder rather than the per-thread one.
	 */
	public static Document newDocument()
	{
		return createDocumentBuilder().newDocument();
	}

	/**
	 * Tries the resource loader first and falls back to opening the name as a URL; a missing URL
	 * or an I/O error becomes an XmlException. The detected encoding is forced on the parser, and
	 * the name becomes the system id so that relative references resolve against it.
	 */
	public static Document parseResource(DocumentBuilder builder, String name) throws XmlException
	{
		InputStream stream = ResourceLoader.openRawStream(name);
		if (stream == null)
		{
			try
			{
				URL url = FileUtils.getURL(name, null);
				if (url == null)
				{
					throw new XmlException(strings[8]);
				}
				stream = url.openStream();
			}
			catch (IOException ex)
			{
				throw new XmlException(ex.getMessage());
			}
		}
		Document result = null;
		try
		{
			EncodingInputStream in = new EncodingInputStream(stream);
			// Reassigning stream makes the finally block close the wrapper rather than only the
			// raw stream.
			stream = in;
			in.detectEncoding();
			InputSource source = new InputSource(in);
			source.setSystemId(name);
			if (in.getEncoding() != null)
			{
				source.setEncoding(in.getEncoding().getCharsetName());
			}
			result = builder.parse(source);
		}
		catch (SAXException ex)
		{
			throw new XmlException(Messages.getMessage(strings[0], new String[0]), ex.getMessage());
		}
		catch (IOException ex)
		{
			throw new XmlException(ex.getMessage());
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		return result;
	}

	/**
	 * A missing file raises FileException, which the first catch passes on unchanged before the
	 * broad catch can wrap it; any other failure becomes an XmlException. Encoding is detected as
	 * in parseResource, but no system id is set.
	 */
	public static Document parseFile(DocumentBuilder builder, String pathFileName)
			throws XmlException, FileException
	{
		EncodingInputStream in = null;
		Document result = null;
		try
		{
			File file = FileUtils.getFile(pathFileName);
			if (!file.exists())
			{
				throw new FileException(Messages.getMessage(strings[1], pathFileName));
			}
			in = new EncodingInputStream(new FileInputStream(file));
			in.detectEncoding();
			InputSource source = new InputSource(in);
			if (in.getEncoding() != null)
			{
				source.setEncoding(in.getEncoding().getCharsetName());
			}
			result = builder.parse(source);

		}
		catch (FileException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new XmlException(Messages.getMessage(strings[0], new String[0]), ex.getMessage());
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		return result;
	}

	/**
	 * Text values are trimmed and parsed through a reader, so no encoding applies, and a blank or
	 * null string gives an empty document. For binary values, a byte-order mark takes precedence,
	 * then strings[5] for Unicode values, then the encoding argument. An unsupported charset is
	 * replaced by the system property named strings[6], and empty data gives an empty document.
	 */
	public static Document parseFromObjet(DocumentBuilder builder, WDObjet data, String encoding)
			throws XmlException
	{
		InputStream in = null;
		Document result = null;
		try
		{
			if (!data.isMemoBinaire())
			{
				String s = data.getString();
				s = (s == null ? "" : s.trim());
				if (!s.equals(""))
				{
					StringReader reader = null;
					try
					{
						reader = new StringReader(s);
						result = builder.parse(new InputSource(reader));
					}
					finally
					{
						if (reader != null)
							reader.close();
					}
				}
				else
				{
					result = builder.newDocument();
				}
			}
			else
			{
				byte[] binaryData = data.getDonneeBinaire();
				FileEncoding bomProperties = FileUtils.detectEncoding(binaryData);
				if (bomProperties != null)
				{
					encoding = bomProperties.getCharsetName();
				}
				else if (data.isUnicode())
				{
					encoding = strings[5];
				}
				if (encoding != null)
				{
					if (!Charset.isSupported(encoding))
					{
						encoding = System.getProperty(strings[6]);
					}
				}
				if (binaryData != null && binaryData.length > 0)
				{
					try
					{
						in = new ByteArrayInputStream(binaryData);
						if (bomProperties != null)
						{
							byte[] tmpBytes = new byte[bomProperties.getMarkLength()];
							// The mark bytes are read and dropped, so parsing starts at the
							// content rather than at the mark.
							in.read(tmpBytes);
						}
						InputSource source = new InputSource(in);
						if (encoding != null)
						{
							source.setEncoding(encoding);
						}
						result = builder.parse(source);
					}
					finally
					{
						if (in != null)
							in.close();
					}
				}
				else
				{
					result = builder.newDocument();
				}
			}
		}
		catch (Exception ex)
		{
			throw new XmlException(Messages.getMessage(strings[0], new String[0]), ex.getMessage());
		}

		return result;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, cycling through 77, 67, 48,
	 * 123 and 84, then interns the result. Example: index 7 gives 7 % 5 = 2, so that char is XORed
	 * with 48.
	 */
	private static final String decryptChars(char[] chars)
	{
		int n = chars.length;
		int k = 0;
		while (n > k)
		{
			char c = chars[k];
			int i = k % 5;
			int d = 77;
			if (i != 0)
			{
				if (i == 1)
				{
					d = 67;
				}
				else if (i == 2)
				{
					d = 48;
				}
				else if (i == 3)
				{
					d = 123;
				}
				else
				{
					d = 84;
				}
			}
			chars[k] = (char) (c ^ d);
			k++;
		}
		return new String(chars).intern();
	}

	/**
	 * Arrays of two or more chars come back unchanged, while a single char is first XORed with
	 * 0x54 before decryptChars applies its position keys.
	 */
	private static char[] toCharArray(String target)
	{
		char[] chars = target.toCharArray();
		if (chars.length >= 2)
		{
		}
		else
		{
			chars[0] = (char) (chars[0] ^ 0x54);
		}
		return chars;
	}
}
