/*
 * Converts calendar date-times between text and IcsDateTime, formatting each value in its own
 * zone.
 */
package fr.pcsoft.wdjava.agenda;

final class DateTimeConverter implements Converter<IcsDateTime>
{

   @Override
   public IcsDateTime fromString(String p_p)
   {
      return IcsDateTime.parse(p_p);
   }

   @Override
   public String toString(IcsDateTime p_value)
   {
      return p_value.format(p_value.getZone(), false);
   }

}
