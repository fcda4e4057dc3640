/*
 * Builds date-time stamp components for the agenda reader. createFrom wraps the parsed text
 * together with its item context and ignores the parameter map, while create yields an empty
 * stamp.
 */
package fr.pcsoft.wdjava.agenda;

final class DateTimeStampFactory
      implements ComponentFactory<WDICalendar.DateTimeStamp>
{
   @Override
   public WDICalendar.DateTimeStamp createFrom(String v, ParameterMap params, ItemContext context)
   {
      return new WDICalendar.DateTimeStamp(v, context);
   }

   @Override
   public WDICalendar.DateTimeStamp create() {
      return new WDICalendar.DateTimeStamp();
   }
}
