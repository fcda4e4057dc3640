/*
 * Creates TimezoneId components, either empty or built from the raw value text and its item
 * context; the parameter map argument is not used.
 */
package fr.pcsoft.wdjava.agenda;

final class TimezoneIdFactory implements ComponentFactory<WDICalendar.TimezoneId> {
    TimezoneIdFactory() {
    }

    @Override
    public WDICalendar.TimezoneId create() {
        return new WDICalendar.TimezoneId();
    }

    @Override
    public WDICalendar.TimezoneId createFrom(String input, ParameterMap options, ItemContext context) {
        return new WDICalendar.TimezoneId(input, context);
    }
}
