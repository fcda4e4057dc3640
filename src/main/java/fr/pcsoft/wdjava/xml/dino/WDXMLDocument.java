/*
 * A document node whose getNode creates an empty DOM document on first use, so its properties
 * always have a document to work on. It exposes the encoding, the root element and the XML
 * version; other properties go to WDXMLNoeud.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.xml.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Document XML WL : noeud racine d'un document DOM, créé vide à la première utilisation.
 */
public class WDXMLDocument extends WDXMLNoeud {
   public WDXMLDocument() {
      super();
   }

   @Override
   Node getNode() {
      // Once created, the same document is reused for the life of this object.
      if (node == null) {
         node = XmlUtils.newDocument();
      }
      return node;
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      Document document = (Document) getNode();
      switch (DocumentPropertyIndexes.SWITCH_MAP[prop.ordinal()]) {
         case 1:
            // Uses the declared encoding first, then the encoding the parser detected, and an
            // empty string when neither is known.
            String encodage = document.getXmlEncoding() != null ? document.getXmlEncoding() : document.getInputEncoding();
            return new WDChaine(encodage != null ? encodage : "");
         case 2:
            Element racine = document.getDocumentElement();
            // With no root element an empty WDXMLNoeud is returned rather than null.
            return racine != null ? new WDXMLNoeud(XmlUtils.getLocalOrNodeName(racine, false), this, racine) : new WDXMLNoeud();
         case 3:
            return new WDChaine(document.getXmlVersion());
         default:
            return super.getProp(prop);
      }
   }
}
