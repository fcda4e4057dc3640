/*
 * An attribute that is either bound to a DOM Attr or unbound, with its name and valeur kept here.
 * The parent node maps each Attr to its wrapper through rememberAttribut/forgetAttribut, and
 * setParent, detach and the first assignment keep that map in step. With createOnAssign, the first
 * setValeur under an element parent creates the DOM attribute there and binds to it. Later reads
 * and writes go to the Attr. importInto copies the attribute into another document as a parentless
 * one.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Attribut XML WL : un attribut DOM d'un noeud, ou un attribut pas encore créé (son nom et sa valeur sont gardés
 * jusqu'à sa création, dans son noeud à sa première affectation si createOnAssign).
 */
public class WDXMLAttribut extends WDObjet {
   private String name = "";
   private String valeur = "";
   private WDXMLNoeud parent = null;
   private Attr attr = null;
   private boolean createOnAssign = false;

   public WDXMLAttribut() {
      super();
   }

   WDXMLAttribut(String name, WDXMLNoeud parent, boolean createOnAssign) {
      this();
      this.name = name != null ? name : "";
      this.parent = parent;
      this.createOnAssign = createOnAssign;
   }

   WDXMLAttribut(WDXMLNoeud parent, Attr attr) {
      this();
      this.parent = parent;
      this.attr = attr;
      this.name = attr.getNodeName();
   }

   /**
    * Détache l'attribut de son noeud : l'attribut DOM garde son nom et sa valeur, hors du document.
    */
   void detach() {
      // An unbound attribute was never registered with the parent, so only the parent link is
      // dropped.
      if (parent != null && attr != null) {
         parent.forgetAttribut(attr);
      }
      parent = null;
   }

   void setParent(WDXMLNoeud parent) {
      this.parent = parent;
      if (parent != null && attr != null) {
         parent.rememberAttribut(attr, this);
      }
   }

   Node getAttrNode() {
      return attr;
   }

   /**
    * @return une copie de l'attribut appartenant au document donné, sans noeud.
    */
   WDObjet importInto(Document document) {
      Attr copie;
      // A bound attribute is deep-imported; an unbound one is rebuilt from name and valeur. For
      // example, "id" with "7" gives a new Attr id="7" owned by document.
      if (attr != null) {
         copie = (Attr) document.importNode(attr, true);
      } else {
         copie = document.createAttribute(name);
         copie.setValue(valeur);
      }
      return new WDXMLAttribut(null, copie);
   }

   @Override
   public int getTypeVarExt() {
      return 2005;
   }

   @Override
   public String getString() {
      return attr != null ? attr.getValue() : valeur;
   }

   @Override
   public void setValeur(WDObjet v) {
      // Creating the attribute needs no Attr yet, createOnAssign, and a parent whose node is an
      // Element. Otherwise the value goes to the Attr or, for an unbound attribute, is only kept
      // locally.
      if (attr == null && createOnAssign && parent != null && parent.getNode() instanceof Element) {
         Element element = (Element) parent.getNode();
         element.setAttribute(name, v.getString());
         // Read back after setAttribute so the wrapper holds the node the element actually stores.
         attr = element.getAttributeNode(name);
         parent.rememberAttribut(attr, this);
      } else if (attr != null) {
         attr.setValue(v.getString());
      } else {
         valeur = v.getString();
      }
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      switch (NamespaceNameIndexes.SWITCH_MAP[prop.ordinal()]) {
         case 1:
            // An unbound attribute, or one without a namespace, reports an empty URI.
            return new WDChaine(attr != null && attr.getNamespaceURI() != null ? attr.getNamespaceURI() : "");
         case 2:
            return new WDChaine(name);
         default:
            return super.getProp(prop);
      }
   }
}
