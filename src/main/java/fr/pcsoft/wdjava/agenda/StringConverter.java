/*
 * Converts text values, unescaping them with WDICalendar.unescape when parsing and escaping them
 * with WDICalendar.escape when formatting.
 */
package fr.pcsoft.wdjava.agenda;

final class StringConverter implements Converter<String>
{
   @Override
   public String fromString(final String value)
   {
      return WDICalendar.unescape( value );
   }

   @Override
   public String toString(final String object1)
   {
      return escapeText( object1 );
   }

   public String escapeText(final String text)
   {
      return WDICalendar.escape( text );
   }
}
