/*
 * Builds WDICalendar.Uid entries, either empty through create or from a parsed value together with
 * its ItemContext through createFrom.
 */
package fr.pcsoft.wdjava.agenda;

final class UidFactory implements ComponentFactory<WDICalendar.Uid>
{
   @Override
   public WDICalendar.Uid create()
   {
      return new WDICalendar.Uid();
   }

   @Override
   public WDICalendar.Uid createFrom(final String value,
                                     final ParameterMap contextParameters,
                                     final ItemContext itemContextualInfos)
   {
      return new WDICalendar.Uid( value, itemContextualInfos );
   }
}
