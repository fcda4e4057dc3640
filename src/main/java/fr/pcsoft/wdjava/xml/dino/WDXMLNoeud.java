/*
 * Wraps a DOM node as a WL object that acts as a one-dimensional collection of its element
 * children, addressed by 1-based WL positions. Every collection call rebuilds the list of element
 * children from the DOM through getChildElements, so no child list is cached, and text, comment
 * and other non-element children are skipped but stay in place. Insertions go through toChildNode,
 * which either deep-imports the DOM node of a WL node into this node's document or creates an
 * empty element named after the value's text. Reordering works on that list and then re-appends
 * each child in the new order. WL attribute wrappers are kept per DOM attribute in an identity
 * map, so an attribute handed out again yields the wrapper already made.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.CallContext;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.InvalidIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.xml.DomSerializer;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Noeud XML WL : un noeud d'un document DOM. Comme collection, il contient ses éléments fils (indices WL à partir de 1).
 */
public class WDXMLNoeud extends WDObjet {
   /**
    * Message raised by every refused operation; some callers append detail such as the invalid
    * index.
    */
   private static final String OPERATION_IMPOSSIBLE = "Opération impossible sur un noeud XML";

   /**
    * Never null after the constructor, which turns null into an empty string; it names the element
    * created when a WL node that has no DOM node is inserted (see toChildNode).
    */
   String name = "";
   WDXMLNoeud parent = null;
   /**
    * Null for a node made by newElement; such a node counts as read-only and empty and has no
    * children.
    */
   Node node = null;

   /** Attributs WL déjà remis pour les attributs DOM du noeud */
   private final Map<Node, WDXMLAttribut> attributs = new IdentityHashMap<Node, WDXMLAttribut>();

   /**
    * Leaves the node without a DOM node; newElement relies on this.
    */
   public WDXMLNoeud() {
      super();
   }

   WDXMLNoeud(String name, WDXMLNoeud parent, Node node) {
      this();
      this.name = name != null ? name : "";
      this.parent = parent;
      this.node = node;
   }

   Node getNode() {
      return node;
   }

   /**
    * @return vrai si le noeud ne peut pas recevoir de fils ni d'attributs (pas de noeud, ou ni élément ni document).
    */
   boolean isReadOnly() {
      Node n = getNode();
      // Only elements and documents can hold children, so a text, comment or attribute node is
      // read-only and checkModifiable refuses insertion and text assignment on it.
      return n == null || (n.getNodeType() != Node.ELEMENT_NODE && n.getNodeType() != Node.DOCUMENT_NODE);
   }

   /**
    * @return vrai si le noeud n'a pas de noeud DOM ou pas de fils.
    */
   boolean isEmpty() {
      Node n = getNode();
      return n == null || !n.hasChildNodes();
   }

   /**
    * @return l'attribut WL de l'attribut DOM du noeud (créé à la demande si create), null s'il n'y en a pas.
    */
   static WDXMLAttribut findAttribut(WDXMLNoeud noeud, Attr attr, boolean create) {
      if (attr == null) {
         return null;
      }
      // The map compares by identity, so two distinct Attr objects that are equal by value still
      // get separate wrappers.
      WDXMLAttribut attribut = noeud.attributs.get(attr);
      // Without create, a missing entry gives null, so removeAllAttributes detaches only wrappers
      // that were already handed out.
      if (attribut == null && create) {
         attribut = new WDXMLAttribut(noeud, attr);
         noeud.attributs.put(attr, attribut);
      }
      return attribut;
   }

   /**
    * Supprime les attributs (hors déclarations d'espaces de noms) d'un élément ; leurs attributs WL sont détachés.
    */
   static void removeAllAttributes(WDXMLNoeud noeud, Node node) {
      // Documents and other non-elements carry no attributes to remove, so nothing happens for
      // them.
      if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
         return;
      }
      NamedNodeMap map = node.getAttributes();
      // Walks backwards because each removal shrinks the live NamedNodeMap: with three attributes,
      // removing index 2, then 1, then 0 keeps every remaining index valid, whereas counting up
      // would skip entries.
      for (int i = map.getLength() - 1; i >= 0; i--) {
         Attr attr = (Attr) map.item(i);
         // Namespace declarations are kept so that prefixed names inside the element stay bound.
         if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
            ((Element) node).removeAttributeNode(attr);
            WDXMLAttribut attribut = findAttribut(noeud, attr, false);
            if (attribut != null) {
               attribut.detach();
            }
         }
      }
   }

   /**
    * Drops the entry, so a later findAttribut with create builds a new wrapper for that attribute.
    */
   void forgetAttribut(Node attr) {
      attributs.remove(attr);
   }

   void rememberAttribut(Node attr, WDXMLAttribut attribut) {
      attributs.put(attr, attribut);
   }

   // Elements fils du noeud, dans l'ordre du document
   private List<Node> getChildElements() {
      // A fresh list on each call, which callers index with position - 1; it reflects the DOM at
      // that moment, including changes made through other wrappers of the same node.
      List<Node> fils = new ArrayList<Node>();
      Node n = getNode();
      // A missing DOM node yields an empty list, so the element count is 0.
      for (Node child = n != null ? n.getFirstChild() : null; child != null; child = child.getNextSibling()) {
         if (child.getNodeType() == Node.ELEMENT_NODE) {
            fils.add(child);
         }
      }
      return fils;
   }

   private WDXMLNoeud wrap(Node child) {
      // Each call makes a new wrapper, so two reads of the same child give different WDXMLNoeud
      // objects sharing one DOM node.
      return new WDXMLNoeud(XmlUtils.getLocalOrNodeName(child, false), this, child);
   }

   // Réécrit les éléments fils dans l'ordre donné
   private void reorder(List<Node> fils) {
      for (Node child : fils) {
         // appendChild on an existing child moves it to the end, so after the loop the elements
         // follow the list order behind any non-element children: children A, text, B reversed to
         // [B, A] become text, B, A.
         node.appendChild(child);
      }
   }

   private void checkModifiable() {
      if (isReadOnly()) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE);
      }
   }

   // Noeud DOM à insérer pour une valeur : copie du noeud d'un noeud WL, sinon un élément vide du nom du texte
   private Node toChildNode(WDObjet valeur) {
      // A document has no owner document, so the document node itself is used.
      Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
      WDXMLNoeud noeud = valeur.checkType(WDXMLNoeud.class);
      if (noeud != null && noeud.getNode() != null) {
         // Deep import copies the whole subtree; the source tree stays where it is, and later
         // edits to the copy do not reach it.
         return doc.importNode(noeud.getNode(), true);
      }
      // A WL node without a DOM node supplies its name and any other value supplies its text,
      // which is then passed through makeValidXmlName before the element is created.
      String nom = noeud != null ? noeud.name : valeur.getString();
      if (nom.length() == 0) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE + " : noeud sans nom");
      }
      return doc.createElement(XmlUtils.makeValidXmlName(nom));
   }

   //////////////////////////////////////////////////////////////////////////
   // Collection des éléments fils
   //////////////////////////////////////////////////////////////////////////
   public int getDimension() {
      return 1;
   }

   public long getElementCount() {
      return getChildElements().size();
   }

   public int getCollectionType() {
      return 2003;
   }

   /**
    * @param index indice à partir de 0.
    */
   public WDObjet getElementAt(long index) {
      List<Node> fils = getChildElements();
      // Out-of-range indexes, negative ones included, give null rather than an error.
      return index >= 0 && index < fils.size() ? wrap(fils.get((int) index)) : null;
   }

   /**
    * @param position indice WL, à partir de 1.
    */
   public WDObjet getElement(long position) {
      // Position 1 maps to list index 0.
      return getElementAt(position - 1);
   }

   /**
    * @return le premier élément fils du nom donné ; s'il n'y en a pas et si create, un nouvel élément fils de ce nom.
    */
   public WDObjet getElement(String nom, boolean create) {
      for (Node child : getChildElements()) {
         // A match on either name is accepted, and the first match in document order wins.
         if (XmlUtils.getLocalOrNodeName(child, false).equals(nom) || child.getNodeName().equals(nom)) {
            return wrap(child);
         }
      }
      // Creating needs an element or a document; on a read-only node the lookup just returns null.
      if (create && !isReadOnly()) {
         return wrap(node.appendChild(toChildNode(new WDChaine(nom))));
      }
      return null;
   }

   public WDObjet getElementByName(String nom, boolean create) {
      return getElement(nom, create);
   }

   /**
    * Insère une copie de la valeur comme élément fils, avant l'élément fils d'indice WL donné (à la fin au-delà).
    */
   public void insert(WDObjet element, WDObjet index, int options) {
      // The options are ignored.
      insertAt(index.getInt(), element);
   }

   private int insertAt(int position, WDObjet element) {
      checkModifiable();
      List<Node> fils = getChildElements();
      // Positions 1 to count + 1 are accepted, and count + 1 appends: with 2 children, position 3
      // inserts at the end and position 4 raises.
      if (position < 1 || position > fils.size() + 1) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE + " : indice " + position + " invalide");
      }
      Node child = toChildNode(element);
      // The reference node is the element currently at that position, so the new node lands just
      // before it even when text nodes lie in between; a null reference makes insertBefore append.
      node.insertBefore(child, position <= fils.size() ? fils.get(position - 1) : null);
      return position;
   }

   public void insertValue(WDObjet element, WDObjet index, int options) {
      insert(element, index, options);
   }

   public int insertValues(int index, WDObjet[] values) {
      // Each value goes one position later so the values keep their order: index 2 with [X, Y]
      // puts X at 2 and Y at 3. Each insertAt re-reads the children, so the list grows between
      // calls.
      for (int i = 0; i < values.length; i++) {
         insertAt(index + i, values[i]);
      }
      return values.length;
   }

   public int insertElements(CallContext context, int index, int count, WDObjet[] values) {
      for (int i = 0; i < count; i++) {
         // Missing values are filled with newElement.
         insertAt(index + i, values != null && i < values.length ? values[i] : newElement());
      }
      return count;
   }

   public int add(WDObjet element) {
      return add(element, 0);
   }

   public int add(WDObjet element, int options) {
      // Appends after the last element child and returns the new position.
      return insertAt((int) getElementCount() + 1, element);
   }

   public void removeAt(int index, CallContext context) {
      List<Node> fils = getChildElements();
      // Out-of-range positions raise here, whereas removeElement returns 0 instead.
      if (index < 1 || index > fils.size()) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE + " : indice " + index + " invalide");
      }
      node.removeChild(fils.get(index - 1));
   }

   public int removeElement(WDObjet index) {
      List<Node> fils = getChildElements();
      int position = index.getInt();
      if (position < 1 || position > fils.size()) {
         // Returns the number of removed elements, 0 or 1.
         return 0;
      }
      node.removeChild(fils.get(position - 1));
      return 1;
   }

   public void clear() {
      // Iterates over the snapshot list, so the removals do not disturb the loop; non-element
      // children stay.
      for (Node child : getChildElements()) {
         node.removeChild(child);
      }
   }

   public void removeAll() {
      clear();
   }

   public void reverse() {
      List<Node> fils = getChildElements();
      Collections.reverse(fils);
      reorder(fils);
   }

   public void shuffle() {
      List<Node> fils = getChildElements();
      // Uses the shared RandomUtils.RANDOM source.
      Collections.shuffle(fils, RandomUtils.RANDOM);
      reorder(fils);
   }

   public void swap(int first, int second) {
      List<Node> fils = getChildElements();
      try {
         // toListIndex turns WL positions into list indexes, and the index carried by
         // InvalidIndexException is the one reported in the error.
         ListUtils.swap(fils, IndexUtils.toListIndex(first), IndexUtils.toListIndex(second));
         reorder(fils);
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE + " : indice " + e.getIndex() + " invalide");
      }
   }

   public void move(int from, int to) {
      List<Node> fils = getChildElements();
      try {
         ListUtils.move(fils, IndexUtils.toListIndex(from), IndexUtils.toListIndex(to));
         reorder(fils);
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(OPERATION_IMPOSSIBLE + " : indice " + e.getIndex() + " invalide");
      }
   }

   /**
    * @return l'indice WL du premier élément fils, à partir de l'indice from, dont le texte vaut la valeur ; -1 sinon.
    */
   public int search(WDObjet value, int from) {
      List<Node> fils = getChildElements();
      // A from below 1 is clamped to 1, and each child's whole text from getNodeText is compared
      // with the value's text; -1 when nothing matches.
      for (int i = Math.max(from, 1); i <= fils.size(); i++) {
         if (XmlUtils.getNodeText(fils.get(i - 1), true).equals(value.getString())) {
            return i;
         }
      }
      return -1;
   }

   public int search(WDCallback callback, int first, int second, WDObjet[] values) {
      // Searching with a procedure and both kinds of sort are refused on a node.
      WDErreurManager.raise(OPERATION_IMPOSSIBLE);
      return -1;
   }

   public void sortWithProcedure(int options, WDCallback callback) {
      WDErreurManager.raise(OPERATION_IMPOSSIBLE);
   }

   public int sortByMembers(int options, WDObjet[] members) {
      WDErreurManager.raise(OPERATION_IMPOSSIBLE);
      return 0;
   }

   public WDObjet newElement() {
      // A WL node with an empty name and no DOM node.
      return new WDXMLNoeud();
   }

   public WDObjet createElement() {
      return newElement();
   }

   public IWDParcours createParcours(WDObjet first, WDObjet second, WDObjet third, WDObjet fourth, boolean firstFlag, boolean secondFlag) {
      return new NoeudParcours(this, first, second, third, fourth, firstFlag, secondFlag);
   }

   @Override
   public void release() {
      // Drops the attribute wrappers before the base release.
      attributs.clear();
      super.release();
   }

   //////////////////////////////////////////////////////////////////////////
   // Valeur et propriétés
   //////////////////////////////////////////////////////////////////////////
   @Override
   public int getTypeVarExt() {
      return 2003;
   }

   @Override
   public String getString() {
      Node n = getNode();
      // Empty when there is no DOM node.
      return n != null ? XmlUtils.getNodeText(n, true) : "";
   }

   /**
    * Un noeud WL affecté désigne le même noeud DOM ; une autre valeur devient le texte du noeud.
    */
   @Override
   public void setValeur(WDObjet valeur) {
      WDXMLNoeud noeud = valeur.checkType(WDXMLNoeud.class);
      if (noeud != null) {
         // The wrapper is made to point at the same DOM node rather than at a copy, so later edits
         // through either wrapper are shared.
         name = noeud.name;
         parent = noeud.parent;
         node = noeud.getNode();
      } else {
         checkModifiable();
         // setTextContent replaces all children, elements included, by a single text node.
         node.setTextContent(valeur.getString());
      }
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      Node n = getNode();
      // SWITCH_MAP maps the property's ordinal to a case; properties it does not map fall to the
      // base class.
      switch (NodePropertyIndexes.SWITCH_MAP[prop.ordinal()]) {
         case 1:
            return new AttributeCollection(this, n);
         case 2:
            // True for a document and for a node still attached to a parent; false for a detached
            // node or when there is no node.
            return new WDBooleen(n != null && (n.getNodeType() == Node.DOCUMENT_NODE || n.getParentNode() != null));
         case 3:
            return new WDChaine(n != null && n.getNamespaceURI() != null ? n.getNamespaceURI() : "");
         case 4:
            return new NamespaceCollection(this, n);
         case 5:
            return new NodeChildCollection(this);
         case 6:
            try {
               // Serializes this node within its document; a serializer error becomes a WL error
               // and an empty string is returned.
               return new WDChaine(n != null ? DomSerializer.serialize(n.getNodeType() == Node.DOCUMENT_NODE ? (Document) n : n.getOwnerDocument(), n, false, null) : "");
            } catch (XmlException e) {
               WDErreurManager.raise(e.getMessage());
               return new WDChaine("");
            }
         case 7:
            return new WDChaine(name);
         case 8:
            // 0 when there is no DOM node, otherwise the DOM node type, such as Node.ELEMENT_NODE
            // for an element.
            return new WDEntier4(n != null ? n.getNodeType() : 0);
         default:
            return super.getProp(prop);
      }
   }
}
