/*
 * Shared constants: the W3C root URI, three XML Schema namespace URIs by year, and markers meaning
 * no prefix, no namespace or no value.
 */
package fr.pcsoft.wdjava.xml;

/**
 * <p>
 * This interface contain xml namespaces constants.
 * </p>
 * 
 */
public interface XmlNamespaces
{
   String NO_PREFIX = "";

   String NO_NAMESPACE = "";
   
   String W3_NAMESPACE = "http://www.w3.org";
   String XSD_1999_NAMESPACE = "http://www.w3.org/1999/XMLSchema";
   String XSD_2000_NAMESPACE = "http://www.w3.org/2000/10/XMLSchema";
   String XSD_2001_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
   
   /**
    * DomSerializer treats an encoding equal to this as not supplied.
    */
   String NO_VALUE = "";
}
