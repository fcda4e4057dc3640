/*
 * Constants are in Monday-first order, unlike Calendar, where SUNDAY is 1 and MONDAY is 2. Each
 * constant therefore carries its Calendar constant rather than relying on its ordinal.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Calendar;

/**
 * Jour de la semaine d'une règle de récurrence ; le nom de chaque constante est son abréviation dans une règle RRULE.
 * Les jours sont dans l'ordre WL : le numéro de jour WL (1 = lundi ... 7 = dimanche) est le rang de la constante + 1.
 */
enum Weekday
{
   MO( Calendar.MONDAY ),
   TU( Calendar.TUESDAY ),
   WE( Calendar.WEDNESDAY ),
   TH( Calendar.THURSDAY ),
   FR( Calendar.FRIDAY ),
   SA( Calendar.SATURDAY ),
   SU( Calendar.SUNDAY );

   private final int calendarConstant;

   Weekday(final int calendarConstant)
   {
      this.calendarConstant = calendarConstant;
   }

   /**
    * @return the abbreviation of the day in a RRULE
    */
   public String getAbbreviation()
   {
      // The constant name is the abbreviation, so renaming a constant changes the RRULE text.
      return name();
   }

   /**
    * @return the {@link Calendar} constant of the day ({@link Calendar#SUNDAY}...)
    */
   public int getCalendarConstant()
   {
      return calendarConstant;
   }

   /**
    * @return the day of the given RRULE abbreviation (case ignored), {@code null} if there is none
    */
   public static Weekday valueOfAbbr(final String abbreviation)
   {
      for( final Weekday day : values() )
         if( day.getAbbreviation().equalsIgnoreCase( abbreviation ) )
            return day;
      return null;
   }

   /**
    * @param wlDay a WL day number, 1 (Monday) to 7 (Sunday)
    * @return the day, {@code null} if the number is out of range
    */
   public static Weekday valueOfDayNumber(final int wlDay)
   {
      // Example: 3 gives values()[2], which is WE, and 7 gives SU. 0 or 8 gives null rather than
      // an index error. Reordering the constants would change this mapping.
      return wlDay >= 1 && wlDay <= 7 ? values()[wlDay - 1] : null;
   }
}
