/*
 * Concrete XmlNode with no behaviour of its own, created by NodeContainer.addSection.
 */
package fr.pcsoft.wdjava.ws.tree;

public class SectionNode extends XmlNode {
   public SectionNode() {
   }
}
