/*
 * Builds summary components: createFrom wraps the parsed text with its item context and ignores
 * the parameter map, while create yields an empty summary.
 */
package fr.pcsoft.wdjava.agenda;

final class SummaryFactory
      implements ComponentFactory<WDICalendar.Summary> {
   @Override
   public WDICalendar.Summary create() {
      return new WDICalendar.Summary();
   }

   @Override
   public WDICalendar.Summary createFrom(String v, ParameterMap params, ItemContext context) {
      return new WDICalendar.Summary(v, context);
   }
}
