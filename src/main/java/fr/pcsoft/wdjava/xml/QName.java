/*
 * Immutable name made of a namespace URI, a local part and a prefix, where null arguments become
 * empty strings. Equality and hashing look only at namespace and local part and ignore case, so
 * two names that differ only by prefix or letter case are equal.
 */
package fr.pcsoft.wdjava.xml;

public class QName
{
	private static final boolean defaultFlag = false;
	private static final String emptyValue = "";
	private static final String emptyString = "";

	private final String namespaceUri;
	private final String localPart;
	private final String prefix;

	public QName(String ns, String nodeName)
	{
		this(ns, nodeName, emptyValue);
	}

	public QName(String ns, String nodeName, String prefix)
	{
		this.namespaceUri = ns == null ? emptyString : ns;
		this.localPart = nodeName == null ? emptyString : nodeName;
		this.prefix = prefix == null ? emptyValue : prefix;
	}

	public QName(String nodeName)
	{
		// Passes an empty namespace, so the prefix also ends up empty through the two-argument
		// constructor.
		this("", nodeName);
	}

	@Override
	public int hashCode()
	{
		// Lower-casing both parts before hashing keeps the hash in step with the case-insensitive
		// equals, and the prefix is left out for the same reason.
		return this.namespaceUri.toLowerCase().hashCode() ^ this.localPart.toLowerCase().hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean equal = false;
		if (obj instanceof QName)
		{
			QName qname = (QName) obj;
			equal = this.namespaceUri.equalsIgnoreCase(qname.namespaceUri)
					&& this.localPart.equalsIgnoreCase(qname.localPart);
		}
		return equal;
	}

	public final String getNamespaceUri()
	{
		return this.namespaceUri;
	}

	public final String getLocalPart()
	{
		return this.localPart;
	}

	public final String getPrefix()
	{
		return this.prefix;
	}
}
