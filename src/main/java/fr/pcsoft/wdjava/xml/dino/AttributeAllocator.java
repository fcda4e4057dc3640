/*
 * Creates a new, empty WDXMLAttribut each time allocate is called.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class AttributeAllocator implements Allocator<WDXMLAttribut> {
   @Override
   public WDXMLAttribut allocate() {
      return new WDXMLAttribut();
   }
}
