/*
 * Concrete XmlNode with no behaviour of its own, created by NodeContainer.addGroup.
 */
package fr.pcsoft.wdjava.ws.tree;

public class GroupNode2 extends XmlNode {
   public GroupNode2() {
   }
}
