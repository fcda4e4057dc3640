/*
 * Supplies event components in two forms: get returns a bare event, while getDefault also attaches
 * a newly generated UID and a new date-time stamp.
 */
package fr.pcsoft.wdjava.agenda;

final class EventFactory
      implements ComponentSupplier<WDICalendar.Event> {
   @Override
   public WDICalendar.Event getDefault() {
      WDICalendar.Event component = new WDICalendar.Event();
      // The UID and stamp are attached before the event is returned, so a default event already
      // carries both of these properties.
      component.attachComponent(WDICalendar.Uid.generate());
      component.attachComponent(new WDICalendar.DateTimeStamp());
      return component;
   }

   @Override
   public WDICalendar.Event get() {
      return new WDICalendar.Event();
   }
}
