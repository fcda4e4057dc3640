/*
 * Holds the time zone used while reading. A null zone given at construction falls back to the JVM
 * default, but setTimeZone stores null as given.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.TimeZoneUtils;

import java.util.TimeZone;

final class ReadContext
{
   private TimeZone timeZone;

   ReadContext(final TimeZone timeZone)
   {
      this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
   }

   public final TimeZone getTimeZone()
   {
      return timeZone;
   }

   public final void setTimeZone( final TimeZone timeZone )
   {
      this.timeZone = timeZone;
   }

   /**
    * Resolves the id through TimeZoneUtils and replaces the current zone.
    */
   public final void setTimeZoneId( final String timeZoneId )
   {
      setTimeZone( TimeZoneUtils.getTimeZone( timeZoneId ) );
   }
}
