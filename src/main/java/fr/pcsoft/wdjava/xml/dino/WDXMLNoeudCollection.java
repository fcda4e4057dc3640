/*
 * Presents a WDXMLNoeud as a WDCollection so that generic collection code can work on its
 * children. Counting, element access, insertion, removal, reordering, searching, clearing and
 * traversal all call the node's methods of the same name and return their results unchanged.
 * isProxy always reports true and getElementClass always reports WDXMLNoeud. razVariable and
 * release do nothing, so resetting or releasing this view leaves the node intact.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.CallContext;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollection;

// Collection view that forwards every operation to its XML node.
class WDXMLNoeudCollection extends WDCollection {
   final WDXMLNoeud noeud;

   @Override
   public int getDimension() {
      return noeud.getDimension();
   }

   @Override
   public int insertElements(CallContext context, int index, int count, WDObjet[] values) {
      return noeud.insertElements(context, index, count, values);
   }

   WDXMLNoeudCollection(WDXMLNoeud noeud) {
      this.noeud = noeud;
   }

   @Override
   public boolean isProxy() {
      // Always true, marking this object as a view onto the node rather than a holder of its own
      // elements.
      return true;
   }

   @Override
   public int add(WDObjet value) {
      return noeud.add(value);
   }

   /**
    * Does nothing, so resetting the view keeps the node's children. Only clear empties them.
    */
   @Override
   public void razVariable() {
   }

   @Override
   public long getElementCount() {
      return noeud.getElementCount();
   }

   @Override
   public IWDParcours createParcours(WDObjet start, WDObjet end, WDObjet step, WDObjet extra, boolean flag1, boolean flag2) {
      // The node builds the traversal itself, so looping over this view walks the node's element
      // children through its own parcours.
      return noeud.createParcours(start, end, step, extra, flag1, flag2);
   }

   @Override
   public void clear() {
      noeud.clear();
   }

   @Override
   public void insertValue(WDObjet first, WDObjet second, int index) {
      noeud.insertValue(first, second, index);
   }

   @Override
   public WDObjet getElementByName(String name, boolean flag) {
      return noeud.getElementByName(name, flag);
   }

   @Override
   public void reverse() {
      noeud.reverse();
   }

   @Override
   public void shuffle() {
      noeud.shuffle();
   }

   @Override
   public int search(WDObjet value, int index) {
      return noeud.search(value, index);
   }

   @Override
   public void swap(int from, int to) {
      noeud.swap(from, to);
   }

   @Override
   public Class getElementClass() {
      // Fixed at WDXMLNoeud, whatever the node currently contains.
      return WDXMLNoeud.class;
   }

   @Override
   public void removeAt(int index, CallContext context) {
      noeud.removeAt(index, context);
   }

   @Override
   public WDObjet newElement() {
      return noeud.newElement();
   }

   @Override
   public void move(int from, int to) {
      noeud.move(from, to);
   }

   @Override
   public WDObjet getElement(long position) {
      return noeud.getElement(position);
   }

   @Override
   public int insertValues(int index, WDObjet[] values) {
      return noeud.insertValues(index, values);
   }

   /**
    * Does nothing, so releasing the view does not release the wrapped node.
    */
   @Override
   public void release() {
   }
}
