/*
 * Exposes a WDXMLNoeud as a separate collection object by forwarding each operation, with its
 * arguments unchanged, to that node. It keeps no state beyond the node reference, so counts,
 * indexes, errors and return values are whatever the node's own methods produce. Changes made
 * through either object are seen through the other. Only getElementClass answers locally, always
 * with WDXMLNoeud.class.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.CollectionBase;

class NodeChildCollection extends CollectionBase {
   /**
    * The node every call is forwarded to; set once in the constructor.
    */
   final WDXMLNoeud noeud;

   NodeChildCollection(WDXMLNoeud noeud) {
      this.noeud = noeud;
   }

   @Override
   public void removeAll() {
      this.noeud.removeAll();
   }

   @Override
   public int add(WDObjet element, int options) {
      return this.noeud.add(element, options);
   }

   @Override
   public void reverse() {
      this.noeud.reverse();
   }

   @Override
   public WDObjet createElement() {
      return this.noeud.createElement();
   }

   @Override
   public IWDParcours createParcours(WDObjet first, WDObjet second, WDObjet third, WDObjet fourth, boolean firstFlag, boolean secondFlag) {
      // All six arguments reach the node, including the fourth.
      return this.noeud.createParcours(first, second, third, fourth, firstFlag, secondFlag);
   }

   @Override
   public int removeElement(WDObjet index) {
      return this.noeud.removeElement(index);
   }

   @Override
   public void release() {
      // Releases the node itself, not only this view of it.
      this.noeud.release();
   }

   @Override
   public void shuffle() {
      this.noeud.shuffle();
   }

   @Override
   public long getElementCount() {
      return this.noeud.getElementCount();
   }

   @Override
   public int search(WDCallback callback, int first, int second, WDObjet[] values) {
      return this.noeud.search(callback, first, second, values);
   }

   @Override
   public Class getElementClass() {
      return WDXMLNoeud.class;
   }

   @Override
   public void sortWithProcedure(int options, WDCallback callback) {
      this.noeud.sortWithProcedure(options, callback);
   }

   @Override
   public int sortByMembers(int options, WDObjet[] members) {
      return this.noeud.sortByMembers(options, members);
   }

   @Override
   public void razVariable() {
      this.noeud.razVariable();
   }

   @Override
   public void swap(int first, int second) {
      this.noeud.swap(first, second);
   }

   @Override
   public void insert(WDObjet element, WDObjet index, int options) {
      this.noeud.insert(element, index, options);
   }

   @Override
   public WDObjet getElement(String name, boolean create) {
      return this.noeud.getElement(name, create);
   }

   @Override
   public boolean isAllocated() {
      // Allocation state comes from the node's isAllloue.
      return this.noeud.isAllloue();
   }

   @Override
   public int getCollectionType() {
      return this.noeud.getCollectionType();
   }

   @Override
   public WDObjet getElementAt(long index) {
      return this.noeud.getElementAt(index);
   }

   @Override
   public void move(int from, int to) {
      this.noeud.move(from, to);
   }
}
