/*
 * Builds WDICalendar.Location entries, either empty through create or from a parsed value and its
 * ItemContext through createFrom.
 */
package fr.pcsoft.wdjava.agenda;

final class LocationFactory implements ComponentFactory<WDICalendar.Location>
{
   @Override
   public WDICalendar.Location create()
   {
      return new WDICalendar.Location();
   }

   @Override
   public WDICalendar.Location createFrom(final String value,
                                          final ParameterMap contextParameters,
                                          final ItemContext itemContextualInfos)
   {
      return new WDICalendar.Location( value, itemContextualInfos );
   }
}
