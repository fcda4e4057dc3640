/*
 * Holds a prefix and a URI, neither ever null, and writes or removes the matching xmlns attribute
 * on an element. declareOn uses the qualified name xmlns or xmlns:prefix in the xmlns namespace.
 * removeFrom uses the local name, which is the prefix, or xmlns for the default namespace. The uri
 * and prefix properties are read and set here; other properties go to WDObjet.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;

/**
 * Espace de noms XML WL : un préfixe (vide pour l'espace par défaut) et son URI, déclarés sur un élément par xmlns.
 */
public class WDXMLNamespace extends WDObjet {
   private String prefix = "";
   private String uri = "";

   public WDXMLNamespace() {
      super();
   }

   WDXMLNamespace(String prefix, String uri) {
      this();
      this.prefix = prefix != null ? prefix : "";
      this.uri = uri != null ? uri : "";
   }

   // Nom qualifié de l'attribut de déclaration : xmlns ou xmlns:préfixe
   private String getDeclarationName() {
      // Example: prefix "soap" gives "xmlns:soap", and an empty prefix gives "xmlns".
      return prefix.length() > 0 ? XMLConstants.XMLNS_ATTRIBUTE + ":" + prefix : XMLConstants.XMLNS_ATTRIBUTE;
   }

   void removeFrom(Element element) {
      // Removal goes by namespace and local name, so the local part is the prefix alone, without
      // "xmlns:".
      element.removeAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefix.length() > 0 ? prefix : XMLConstants.XMLNS_ATTRIBUTE);
   }

   void declareOn(Element element) {
      element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, getDeclarationName(), uri);
   }

   @Override
   public int getTypeVarExt() {
      return 2006;
   }

   @Override
   public String getString() {
      return uri;
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      switch (UriNameIndexes.SWITCH_MAP[prop.ordinal()]) {
         case 1:
            return new WDChaine(uri);
         case 2:
            return new WDChaine(prefix);
         default:
            return super.getProp(prop);
      }
   }

   @Override
   public void setProp(EWDPropriete prop, WDObjet valeur) {
      switch (UriNameIndexes.SWITCH_MAP[prop.ordinal()]) {
         case 1:
            // Changing uri or prefix does not update elements already declared; declareOn has to
            // be called again.
            uri = valeur.getString();
            break;
         case 2:
            prefix = valeur.getString();
            break;
         default:
            super.setProp(prop, valeur);
            break;
      }
   }
}
