/*
 * Allocator that returns a new WDXMLNamespace, built with its no-argument constructor, on each
 * allocate call.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class WDXMLNamespaceAllocator implements Allocator<WDXMLNamespace> {
   @Override
   public WDXMLNamespace allocate() {
      return new WDXMLNamespace();
   }
}
