/*
 * Builds, from one XML node's attributes, an ordered list of WDXMLNamespace objects and exposes it
 * as an indexed collection. insert and removeElement also change the DOM element through declareOn
 * and removeFrom, while reverse, shuffle, swap and move reorder only the list. Callers pass
 * positions from 1 to insert and removeElement, while getElementAt is zero-based. Sorting and
 * searching raise an error instead of running.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.CollectionBase;
import fr.pcsoft.wdjava.core.utils.InvalidIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class NamespaceCollection extends CollectionBase {
   /**
    * Message keys for the errors below and, at index 0, the attribute-name prefix that selects
    * entries of this collection.
    */
   private static final String[] STRINGS = new String[]{stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars(""))};
   final WDXMLNoeud noeud;
   /**
    * Entries in collection order; null after release, which makes the count 0.
    */
   private ArrayList<WDXMLNamespace> namespaces = null;

   NamespaceCollection(WDXMLNoeud noeud, Node node) {
      this.noeud = noeud;
      this.namespaces = new ArrayList(3);
      NamedNodeMap attributes = node.getAttributes();
      // No attribute map means an empty collection.
      int length = attributes != null ? attributes.getLength() : 0;

      for(int i = 0; i < length; ++i) {
         Node attribute = attributes.item(i);
         String nodeName = attribute.getNodeName();
         // For an attribute named STRINGS[0] followed by "p", the prefix kept is "p", and the
         // attribute value is passed along with it.
         if (nodeName.startsWith(STRINGS[0])) {
            String prefix = nodeName.substring(STRINGS[0].length());
            WDXMLNamespace namespace = new WDXMLNamespace(prefix, attribute.getNodeValue());
            this.namespaces.add(namespace);
         }
      }

   }

   @Override
   public WDObjet createElement() {
      return new WDXMLNamespace();
   }

   @Override
   public IWDParcours createParcours(WDObjet first, WDObjet second, WDObjet third, WDObjet fourth, boolean firstFlag, boolean secondFlag) {
      // The fourth argument is dropped, and this collection is given as both of the traversal's
      // source arguments.
      return new NamespaceParcours(this, this, first, second, third, firstFlag, secondFlag);
   }

   @Override
   public boolean isAllocated() {
      return true;
   }

   @Override
   public void swap(int first, int second) {
      try {
         // toListIndex converts caller indexes; an InvalidIndexException is reported with the
         // current count and the rejected index.
         ListUtils.swap(this.namespaces, IndexUtils.toListIndex(first), IndexUtils.toListIndex(second));
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[1], "", String.valueOf(this.getElementCount()), String.valueOf(e.getIndex())));
      }

   }

   @Override
   public void release() {
      // After this, getElementCount returns 0 and getElementAt returns null.
      if (this.namespaces != null) {
         this.namespaces.clear();
         this.namespaces = null;
      }

   }

   @Override
   public void sortWithProcedure(int options, WDCallback callback) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[4], this.getNomType()));
   }

   @Override
   public int search(WDCallback callback, int first, int second, WDObjet[] values) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[4], this.getNomType()));
      return 0;
   }

   @Override
   public int sortByMembers(int options, WDObjet[] members) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[4], this.getNomType()));
      return 0;
   }

   @Override
   public void razVariable() {
   }

   @Override
   public int removeElement(WDObjet index) {
      // 1-based: with two entries, removeElement(1) targets position 0 and removeElement(3) raises
      // the range error.
      int position = index.getInt() - 1;
      long count = this.getElementCount();
      if (position < 0 || (long)position >= count) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[2], String.valueOf(position + 1), String.valueOf(count)));
      }

      Node node = this.noeud.getNode();
      WDXMLNamespace namespace = this.namespaces.get(position);
      // The DOM and the list change only on element nodes; the method returns 1 whether or not
      // anything was removed.
      if (namespace != null && node.getNodeType() == Node.ELEMENT_NODE) {
         namespace.removeFrom((Element)node);
         this.namespaces.remove(namespace);
      }

      return 1;
   }

   @Override
   public int getCollectionType() {
      return 2006;
   }

   @Override
   public void insert(WDObjet element, WDObjet index, int options) {
      // checkType gives null unless the element is a WDXMLNamespace, which leads to the type error
      // in the else branch.
      WDXMLNamespace namespace = element.checkType(WDXMLNamespace.class);
      if (namespace != null) {
         Node node = this.noeud.getNode();
         if (node.getNodeType() != Node.ELEMENT_NODE) {
            WDErreurManager.raise(Messages.getMessage(STRINGS[3]));
         }

         int position = index.getInt() - 1;
         long count = this.getElementCount();
         // Position may equal the count, which appends: with two entries, index 3 is accepted and
         // index 4 is not.
         if (position < 0 || (long)position > count) {
            WDErreurManager.raise(Messages.getMessage(STRINGS[2], String.valueOf(position + 1), String.valueOf(count)));
         }

         // Without option bit 1 a clone is stored, so later changes to the caller's object do not
         // reach this node; with the bit set the given object itself is stored.
         if ((options & 1) == 0) {
            namespace = (WDXMLNamespace)namespace.getClone();
         }

         namespace.declareOn((Element)node);
         // The namespace is declared on the element before it is listed at the requested position.
         this.namespaces.add(position, namespace);
      } else {
         WDErreurManager.raise(Messages.getMessage(STRINGS[4], element.getNomType()));
      }

   }

   @Override
   public void reverse() {
      Collections.reverse(this.namespaces);
   }

   @Override
   public WDObjet getElementAt(long index) {
      // Zero-based; an out-of-range index or a null entry gives null.
      if (this.namespaces != null && this.namespaces.size() > 0 && index >= 0L && index < (long)this.namespaces.size()) {
         WDXMLNamespace namespace = this.namespaces.get((int)index);
         if (namespace != null) {
            return namespace;
         }
      }

      return null;
   }

   @Override
   public int add(WDObjet element, int options) {
      // Appends by inserting at count + 1; always returns 0.
      this.insert(element, new WDEntier4(this.getElementCount() + 1L), options);
      return 0;
   }

   @Override
   public void removeAll() {
      Node node = this.noeud.getNode();
      // Nothing is removed unless the node is an element.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
         Iterator iterator = this.namespaces.iterator();

         while(iterator.hasNext()) {
            WDXMLNamespace namespace = (WDXMLNamespace)iterator.next();
            namespace.removeFrom((Element)node);
            // Removing through the iterator keeps the loop from failing with
            // ConcurrentModificationException.
            iterator.remove();
         }
      }

   }

   @Override
   public void move(int from, int to) {
      try {
         ListUtils.move(this.namespaces, IndexUtils.toListIndex(from), IndexUtils.toListIndex(to));
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[1], "", String.valueOf(this.getElementCount()), String.valueOf(e.getIndex())));
      }

   }

   @Override
   public long getElementCount() {
      return this.namespaces != null ? (long)this.namespaces.size() : 0L;
   }

   @Override
   public void shuffle() {
      Collections.shuffle(this.namespaces, RandomUtils.RANDOM);
   }

   @Override
   public Class getElementClass() {
      return WDXMLNamespace.class;
   }

   @Override
   public WDObjet getElement(String name, boolean create) {
      // The name is turned into a position by IndexUtils.parseIndex and looked up zero-based;
      // create is not used.
      return this.getElementAt(IndexUtils.parseIndex(name));
   }

   /**
    * XORs each char in place with a key chosen by its position modulo 5 (position 6 has remainder
    * 1 and uses 39), then returns the interned string.
    */
   private static String stringToChars(char[] obfuscatedChars) {
      int length = obfuscatedChars.length;

      for (int i = 0; length > i; ++i) {
         int mod = i % 5;
         obfuscatedChars[i] ^= (char) (mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 99 : 78) : 38) : 39) : 93);
      }

      return (new String(obfuscatedChars)).intern();
   }

   /**
    * Copies the text into a char array; only a one-char input is altered, by XOR with 0x63.
    */
   private static char[] decodeChars(String obfuscatedString) {
      char[] chars = obfuscatedString.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (chars[0] ^ '\u0063');
      }

      return chars;
   }
}
