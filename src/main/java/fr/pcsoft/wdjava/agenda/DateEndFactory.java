/*
 * Creates DateEnd components, either empty or built from the raw value text and its item context;
 * the parameter map is not passed on to the component.
 */
package fr.pcsoft.wdjava.agenda;

final class DateEndFactory implements ComponentFactory<WDICalendar.DateEnd> {
    DateEndFactory() {
    }

    @Override
    public WDICalendar.DateEnd create() {
        return new WDICalendar.DateEnd();
    }

    @Override
    public WDICalendar.DateEnd createFrom(String input, ParameterMap options, ItemContext context) {
        return new WDICalendar.DateEnd(input, context);
    }
}
