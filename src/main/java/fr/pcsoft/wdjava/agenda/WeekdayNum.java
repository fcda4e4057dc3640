package fr.pcsoft.wdjava.agenda;

/**
 * A weekday with an optional occurrence number; its text form is the
 * number (if any) followed by the weekday name.
 * @see WDICalendar
 */
public class WeekdayNum
{

   private final Integer day;

   private final Weekday weekday;

   public WeekdayNum(Integer pv_num, Weekday pv_weekday)
   {
      super();
      day = pv_num;
      weekday = pv_weekday;
   }

   @Override
   public String toString()
   {
      return day != null ? day.toString() + weekday.name() : weekday.name();
   }

   /**
    * @return the weekday
    */
   public Weekday getWeekday()
   {
      return weekday;
   }

   public WeekdayNum(Weekday pv_weekday)
   {
      this(null, pv_weekday);
   }

   /**
    * @return the day
    */
   public Integer getDay()
   {
      return day;
   }

}
