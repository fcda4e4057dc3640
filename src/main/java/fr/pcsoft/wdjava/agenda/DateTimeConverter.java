package fr.pcsoft.wdjava.agenda;

final class DateTimeConverter implements Converter<DateTimeValue>
{

   @Override
   public DateTimeValue fromString(String p_p)
   {
      return DateTimeValue.parse(p_p);
   }

   @Override
   public String toString(DateTimeValue p_value)
   {
      return p_value.format(p_value.getZone(), false);
   }

}
