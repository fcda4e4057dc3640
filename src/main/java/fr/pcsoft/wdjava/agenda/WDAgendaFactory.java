/*
 * Allocator that returns a new WDAgenda on each create call.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class WDAgendaFactory implements Allocator<WDAgenda>
{
   @Override
   public WDAgenda create()
   {
      return new WDAgenda();
   }
}
