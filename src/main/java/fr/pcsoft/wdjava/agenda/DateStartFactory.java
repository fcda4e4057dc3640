/*
 * Builds WDICalendar.DateStart entries, either empty through create or from a parsed text value
 * together with its ItemContext through createFrom.
 */
package fr.pcsoft.wdjava.agenda;

final class DateStartFactory implements ComponentFactory<WDICalendar.DateStart>
{
   @Override
   public WDICalendar.DateStart createFrom(final String value,
                                           final ParameterMap contextParameters,
                                           final ItemContext itemContextualInfos)
   {
      return new WDICalendar.DateStart( value, itemContextualInfos );
   }

   @Override
   public WDICalendar.DateStart create()
   {
      return new WDICalendar.DateStart();
   }
}
