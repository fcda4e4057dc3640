/*
 * Creates a new, empty WDXMLDocument each time allocate is called.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class DocumentAllocator implements Allocator<WDXMLDocument> {
   @Override
   public WDXMLDocument allocate() {
      return new WDXMLDocument();
   }
}
