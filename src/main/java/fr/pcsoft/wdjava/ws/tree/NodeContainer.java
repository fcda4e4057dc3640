/*
 * Keeps an ordered list of XmlNode entries that grows through addSection and addGroup. Each of
 * these returns the new node so the caller can fill it in place. The list stays null until the
 * first add, so iterator returns null on an empty container. reset resets every node and drops the
 * list, which puts the container back in that first state.
 */
package fr.pcsoft.wdjava.ws.tree;

import java.util.Iterator;
import java.util.LinkedList;

public class NodeContainer implements Resettable {
   private LinkedList<XmlNode> nodes = null;
   
   public NodeContainer() {
      super();
   }
   
   public Iterator<XmlNode> iterator() {
      return nodes != null ? nodes.iterator() : null;
   }
   
   public SectionNode addSection() {
      SectionNode section = new SectionNode();
      if (nodes == null) nodes = new LinkedList<>();
      nodes.add(section);
      return section;
   }
   
   @Override
   public void reset() {
      if (nodes != null) {
         Iterator<XmlNode> it = nodes.iterator();
         
         while (it.hasNext()) it.next().reset();
         
         nodes.clear();
         // Dropping the list, not just emptying it, is what makes iterator return null again after
         // a reset.
         nodes = null;
      }
   }
   
   public GroupNode2 addGroup() {
      GroupNode2 group = new GroupNode2();
      if (nodes == null) nodes = new LinkedList<>();
      nodes.add(group);
      return group;
   }
}
