/*
 * Builds priority components: createFrom wraps the parsed text with its item context and ignores
 * the parameter map, while create yields a default priority.
 */
package fr.pcsoft.wdjava.agenda;

final class PriorityFactory implements ComponentFactory<WDICalendar.Priority> {
   @Override
   public WDICalendar.Priority createFrom(String v, ParameterMap params, ItemContext context) {
      return new WDICalendar.Priority(v, context);
   }

   @Override
   public WDICalendar.Priority create() {
      return new WDICalendar.Priority();
   }
}
