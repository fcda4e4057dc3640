/*
 * Supplies new WDICalendar.ICalendar instances; get returns a bare calendar, while getDefault also
 * gives it a fresh ProductId.
 */
package fr.pcsoft.wdjava.agenda;

final class ICalendarFactory implements ComponentSupplier<WDICalendar.ICalendar>
{
   @Override
   public WDICalendar.ICalendar get()
   {
      return new WDICalendar.ICalendar();
   }

   @Override
   public WDICalendar.ICalendar getDefault()
   {
      final WDICalendar.ICalendar r = get();
      r.setProductId( new WDICalendar.ProductId() );
      return r;
   }
}
