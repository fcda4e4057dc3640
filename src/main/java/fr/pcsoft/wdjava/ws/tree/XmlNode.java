/*
 * Base of the tree nodes. Each node carries an optional QName, a list of SchemaElement attributes
 * fed in through visit, and a list of NameMap children added by addChild or appendChild. Both
 * lists are created on first add, so the iterator getters return null rather than an empty
 * iterator until something is added. reset clears the name, resets every attribute and child, then
 * drops both lists, so a reset node looks freshly built.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class XmlNode implements Resettable, NodeVisitor {
   private QName                     xmlElement = null;
   private LinkedList<SchemaElement> attributes = null;
   private LinkedList<NameMap>       children   = null;
   
   @Override
   public void reset() {
      this.xmlElement = null;
      
      if (attributes != null) {
         for (SchemaElement current : attributes) {
            current.reset();
         }
         
         attributes.clear();
         attributes = null;
      }
      
      if (children != null) {
         for (NameMap current : children) {
            current.reset();
         }
         
         children.clear();
         children = null;
      }
   }
   
   /**
    * Creates an empty NameMap, appends it as the last child and returns it so the caller can fill
    * it in place.
    */
   public final NameMap addChild() {
      NameMap child = new NameMap();
      appendChild(child);
      return child;
   }
   
   public void appendChild(NameMap nameMap) {
      if (children == null) children = new LinkedList<NameMap>();
      children.add(nameMap);
   }
   
   public final void setXmlElement(QName qName) {
      this.xmlElement = qName;
   }
   
   /**
    * Add a new {@link SchemaElement} to this {@link XmlNode}.
    *
    * @param element the {@link SchemaElement} to add.
    */
   @Override
   public void visit(SchemaElement element) {
      if (attributes == null) attributes = new LinkedList<>();
      attributes.add(element);
   }
   
   /**
    * Returns null, not an empty iterator, when no child has been added since construction or the
    * last reset, so callers must check the result.
    */
   public final Iterator<NameMap> childIterator() {
      return children != null ? children.iterator() : null;
   }
   
   public final Iterator<SchemaElement> attributeIterator() {
      return attributes != null ? attributes.iterator() : null;
   }
   
   public final QName getXmlElement() {
      return xmlElement;
   }
}
