/*
 * Uses QName as a HashMap key to check that equality and hashing ignore case and the prefix but
 * not the namespace.
 */
package fr.pcsoft.wdjava.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Qualified names of the XSD namespace: equal, and the same map key, whatever the case; another namespace differs.
 */
@RunWith(RobolectricTestRunner.class)
public class QNameTest
{
	@Test
	public void namesMatchIgnoringCaseWithinTheirNamespace()
	{
		Map<QName, String> types = new HashMap<QName, String>();
		types.put(new QName(XmlNamespaces.XSD_2001_NAMESPACE, "dateTime", "xsd"), "DateHeure");

		// An upper-cased namespace and name with no prefix still find the entry stored in lower
		// case with the xsd prefix.
		QName lu = new QName(XmlNamespaces.XSD_2001_NAMESPACE.toUpperCase(), "DATETIME");
		assertEquals("DateHeure", types.get(lu));
		assertNotEquals(new QName(XmlNamespaces.XSD_1999_NAMESPACE, "dateTime"), lu);
	}
}
