/*
 * Creates a new, empty WDXMLNoeud each time allocate is called.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class NodeAllocator implements Allocator<WDXMLNoeud> {
   @Override
   public WDXMLNoeud allocate() {
      return new WDXMLNoeud();
   }
}
