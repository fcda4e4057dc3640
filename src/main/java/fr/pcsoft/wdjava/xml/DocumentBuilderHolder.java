/*
 * Keeps one DocumentBuilder per thread, made by XmlUtils on that thread's first get().
 */
package fr.pcsoft.wdjava.xml;

import javax.xml.parsers.DocumentBuilder;

final class DocumentBuilderHolder
   extends ThreadLocal<DocumentBuilder>
{

   @Override
   protected DocumentBuilder initialValue()
   {
      return XmlUtils.createDocumentBuilder();
   }
}
