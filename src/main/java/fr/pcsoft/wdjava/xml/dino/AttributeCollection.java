/*
 * Presents the attributes of one XML node as an indexed collection whose entries are WDXMLAttribut
 * wrappers. The constructor copies the DOM attributes into a private list. Reads go through that
 * list and through WDXMLNoeud.findAttribut, which supplies a wrapper for each Attr. Insertion and
 * removal change both the DOM element and the list, while reverse, shuffle, swap and move only
 * reorder the list. Callers pass positions starting at 1 to get, insert and removeElement, whereas
 * getElementAt takes a zero-based position. Sorting and searching by procedure or by members raise
 * an error instead of running.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.CollectionBase;
import fr.pcsoft.wdjava.core.utils.InvalidIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class AttributeCollection extends CollectionBase {
   /**
    * Text used as message keys by the error calls below and, at index 7, as the attribute-name
    * prefix the constructor leaves out; each entry is produced at class load by decodeChars then
    * stringToChars.
    */
   private static final String[] STRINGS = new String[]{stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars("")), stringToChars(decodeChars(""))};
   final WDXMLNoeud noeud;
   /**
    * Attr order as the collection presents it; it can differ from the DOM map order after reorder
    * calls, and it is null after release.
    */
   private ArrayList<Attr> attributes = null;

   AttributeCollection(WDXMLNoeud noeud, Node node) {
      this.noeud = noeud;
      NamedNodeMap nodeAttributes = node.getAttributes();
      int length;
      // A node without an attribute map (getAttributes returning null) yields an empty list rather
      // than a failure.
      if (nodeAttributes != null) {
         length = nodeAttributes.getLength();
      } else {
         length = 0;
      }

      this.attributes = new ArrayList(length);

      for(int i = 0; i < length; ++i) {
         Node item = nodeAttributes.item(i);
         // Attributes whose name starts with STRINGS[7] are skipped, so they are never counted,
         // indexed or returned here.
         if (!item.getNodeName().startsWith(STRINGS[7])) {
            this.attributes.add((Attr)item);
         }
      }

   }

   @Override
   public WDObjet createElement() {
      return new WDXMLAttribut();
   }

   @Override
   public IWDParcours createParcours(WDObjet first, WDObjet second, WDObjet third, WDObjet fourth, boolean firstFlag, boolean secondFlag) {
      // The fourth argument is not passed on, and this collection is given as both of the
      // traversal's source arguments.
      return new AttributeParcours(this, this, first, second, third, firstFlag, secondFlag);
   }

   @Override
   public boolean isAllocated() {
      return true;
   }

   @Override
   public void swap(int first, int second) {
      try {
         // IndexUtils.toListIndex turns caller indexes into list positions; a rejected one throws
         // InvalidIndexException, reported with the current count and the offending index.
         ListUtils.swap(this.attributes, IndexUtils.toListIndex(first), IndexUtils.toListIndex(second));
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[0], "", String.valueOf(this.getElementCount()), String.valueOf(e.getIndex())));
      }

   }

   @Override
   public void release() {
      // Emptying and dropping the list makes getElementCount return 0 and getElementAt return null
      // from then on.
      if (this.attributes != null) {
         this.attributes.clear();
         this.attributes = null;
      }

   }

   @Override
   public void sortWithProcedure(int options, WDCallback callback) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[3], this.getNomType()));
   }

   @Override
   public int sortByMembers(int options, WDObjet[] members) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[3], this.getNomType()));
      return 0;
   }

   @Override
   public void razVariable() {
   }

   @Override
   public int removeElement(WDObjet index) {
      // Converts the caller's 1-based index: with three attributes, removeElement(2) targets list
      // position 1, while 0 or 4 raise the range error.
      int position = index.getInt() - 1;
      long count = this.getElementCount();
      if (position < 0 || (long)position >= count) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[2], String.valueOf(position + 1), String.valueOf(count)));
      }

      Node node = this.noeud.getNode();
      Attr attr = this.attributes.get(position);
      // Debug check that the listed entry is present before the DOM is touched.
      DebugLog.assertNotNull(attr, STRINGS[1]);
      // Only element nodes hold removable attributes; for any other node type nothing changes and
      // 0 is returned.
      if (attr != null && node.getNodeType() == Node.ELEMENT_NODE) {
         Attr removed = ((Element)node).removeAttributeNode(attr);
         // A wrapper already made for the removed Attr is detached so it no longer points into
         // this node.
         WDXMLAttribut attribut = WDXMLNoeud.findAttribut(this.noeud, removed, false);
         if (attribut != null) {
            attribut.detach();
         }

         // Returns 1 only when the list also held the removed Attr.
         if (this.attributes.remove(removed)) {
            return 1;
         }
      }

      return 0;
   }

   @Override
   public int getCollectionType() {
      return 2005;
   }

   @Override
   public WDObjet get(int index) {
      // Callers index from 1: get(1) reads position 0, and get(0) asks getElementAt for -1, which
      // returns null and so raises the not-found error.
      if (index < 0) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[6]));
      }

      WDObjet element = this.getElementAt((long)(index - 1));
      if (element == null) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[4], String.valueOf(index)));
      }

      return element;
   }

   @Override
   public void insert(WDObjet element, WDObjet index, int options) {
      // checkType yields null for anything that is not a WDXMLAttribut, which leads to the type
      // error in the else branch.
      WDXMLAttribut attribut = element.checkType(WDXMLAttribut.class);
      if (attribut != null) {
         Node node = this.noeud.getNode();
         if (node.getNodeType() != Node.ELEMENT_NODE) {
            WDErreurManager.raise(Messages.getMessage(STRINGS[5]));
         }

         // Position may equal the count, which appends: with two attributes, index 3 gives
         // position 2 and is accepted, while index 4 is not.
         int position = index.getInt() - 1;
         long count = this.getElementCount();
         if (position < 0 || (long)position > count) {
            WDErreurManager.raise(Messages.getMessage(STRINGS[4], String.valueOf(position + 1)));
         }

         // The attribute is imported into the element's owner document first, since a DOM element
         // only accepts attribute nodes of its own document.
         WDXMLAttribut imported = (WDXMLAttribut)attribut.importInto(node.getOwnerDocument());
         // setAttributeNode returns the attribute of the same name that it displaced, or null when
         // the name was new.
         Attr replaced = ((Element)node).setAttributeNode((Attr)imported.getAttrNode());
         if (replaced == null) {
            // A new name lands at the requested position: with [a, b], inserting c at index 1
            // gives [c, a, b].
            this.attributes.add(position, (Attr)imported.getAttrNode());
         } else {
            WDXMLAttribut replacedAttribut = WDXMLNoeud.findAttribut(this.noeud, replaced, false);
            if (replacedAttribut != null) {
               replacedAttribut.detach();
            }
            // A replacing attribute takes the displaced one's slot, so the requested position is
            // not used; replacing b in [a, b] keeps [a, b'] in that order.
            int replacedIndex = this.attributes.indexOf(replaced);
            if (replacedIndex >= 0) {
               this.attributes.set(replacedIndex, (Attr)imported.getAttrNode());
            }
         }

         // Links the imported wrapper to this node whichever branch ran.
         imported.setParent(this.noeud);
      } else {
         WDErreurManager.raise(Messages.getMessage(STRINGS[3], element.getNomType()));
      }

   }

   @Override
   public void reverse() {
      Collections.reverse(this.attributes);
   }

   @Override
   public void shuffle() {
      Collections.shuffle(this.attributes, RandomUtils.RANDOM);
   }

   @Override
   public void removeAll() {
      // Read-only nodes keep their attributes; otherwise the work is delegated to
      // WDXMLNoeud.removeAllAttributes.
      if (!this.noeud.isReadOnly()) {
         WDXMLNoeud.removeAllAttributes(this.noeud, this.noeud.getNode());
      }

   }

   @Override
   public long getElementCount() {
      return this.attributes != null ? (long)this.attributes.size() : 0L;
   }

   @Override
   public Class getElementClass() {
      return WDXMLAttribut.class;
   }

   @Override
   public void move(int from, int to) {
      try {
         ListUtils.move(this.attributes, IndexUtils.toListIndex(from), IndexUtils.toListIndex(to));
      } catch (InvalidIndexException e) {
         WDErreurManager.raise(Messages.getMessage(STRINGS[0], "", String.valueOf(this.getElementCount()), String.valueOf(e.getIndex())));
      }

   }

   @Override
   public WDObjet getElement(String name, boolean create) {
      if (this.attributes != null && this.getElementCount() > 0L) {
         Iterator iterator = this.attributes.iterator();

         while(iterator.hasNext()) {
            Attr attr = (Attr)iterator.next();
            // Compares by XmlUtils.getLocalOrNodeName and returns a wrapper for the first match in
            // list order.
            if (XmlUtils.getLocalOrNodeName(attr, false).equals(name)) {
               return WDXMLNoeud.findAttribut(this.noeud, attr, true);
            }
         }
      }

      // With no match, a new WDXMLAttribut for the name, bound to this node, is returned.
      return new WDXMLAttribut(name, this.noeud, true);
   }

   @Override
   public WDObjet getElementAt(long index) {
      // Zero-based: index 0 is the first attribute; a negative or too large index, or an entry
      // that is not an attribute node, gives null.
      if (this.attributes != null && this.getElementCount() > 0L && index >= 0L && index < this.getElementCount()) {
         Node node = this.attributes.get((int)index);
         if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return WDXMLNoeud.findAttribut(this.noeud, (Attr)node, true);
         }
      }

      return null;
   }

   @Override
   public int add(WDObjet element, int options) {
      // Appends by inserting at count + 1; the return value is always 0.
      this.insert(element, new WDEntier4(this.getElementCount() + 1L), options);
      return 0;
   }

   @Override
   public int search(WDCallback callback, int first, int second, WDObjet[] values) {
      WDErreurManager.raise(Messages.getMessage(STRINGS[3], this.getNomType()));
      return 0;
   }

   /**
    * XORs each char in place with a key chosen by its position modulo 5 (position 7 has remainder
    * 2 and uses 61), then returns the interned string.
    */
   private static String stringToChars(char[] obfuscatedChars) {
      int length = obfuscatedChars.length;

      for (int i = 0; length > i; ++i) {
         int mod = i % 5;
         obfuscatedChars[i] ^= (char) (mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 71 : 67) : 61) : 72) : 76);
      }

      return (new String(obfuscatedChars)).intern();
   }

   /**
    * Copies the text into a char array; only a one-char input is changed here, by XOR with 0x47.
    */
   private static char[] decodeChars(String obfuscatedString) {
      char[] chars = obfuscatedString.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (chars[0] ^ '\u0047');
      }

      return chars;
   }
}
