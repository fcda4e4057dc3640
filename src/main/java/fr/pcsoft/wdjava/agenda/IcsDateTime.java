package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DateTime implementation.
 *
 * <p>The implementation of the DateTime parser and representation is implemented in this class.</p>
 *
 */
final class IcsDateTime
{
   private static final String[] labels = {  decryptChars( toXorChars( "" ) ),
                                                  decryptChars( toXorChars( "" ) ) };

   private static final Pattern pattern = Pattern.compile( decryptChars( toXorChars( "" ) ) );

   private final int year;

   private final int month;

   private final int day;

   private final int hour;

   private final int minute;

   private final int second;

   private final boolean utc;

   private final boolean hasTime;

   private IcsDateTime(final int year,
                       final int month,
                       final int day,
                       final int hour,
                       final int minute,
                       final int second,
                       final boolean utc,
                       final boolean hasTime)
   {
      this.year = year;
      this.month = month;
      this.day = day;

      this.hour = hour;
      this.minute = minute;
      this.second = second;

      this.utc = utc;
      this.hasTime = hasTime;
   }

   /**
    * Construct an instance of {@link IcsDateTime} with a time part.
    *
    * @param year a year in the format YYYY
    * @param month  a month in the format MM
    * @param day a day in the format DD
    * @param hour a hour in the format hh
    * @param minute a minute in the format mm
    * @param second a second in the format ss
    * @param utc {@code true} if the date is in UTC
    */
   public IcsDateTime(final int year,
                      final int month,
                      final int day,
                      final int hour,
                      final int minute,
                      final int second,
                      final boolean utc)
   {
      this( year,
                  month,
                  day,
                  hour,
                  minute,
                  second,
                  utc,
                  true );
   }

   /**
    * Construct an instance of {@link IcsDateTime} holding only a date.
    *
    * @param year a year in the format YYYY
    * @param month  a month in the format MM
    * @param day a day in the format DD
    */
   public IcsDateTime(final int year,
                      final int month,
                      final int day)
   {
      this( year,
                  month,
                  day,
                  0,
                  0,
                  0,
                  false,
                  false );
   }

   /**
    * Construct an instance of {@link IcsDateTime}.
    *
    * <p>Extract elements from the given {@link Date}. <code>hasTime</code> is set to <code>true.</code></p>
    *
    * @param date the {@link Date} to parse
    */
   public IcsDateTime(final Date date)
   {
      final var cal = Base64Codec.newCalendar();
      cal.setTime( date );

      year = cal.get( Calendar.YEAR );
      month = cal.get( Calendar.MONTH ) + 1;
      day = cal.get( Calendar.DAY_OF_MONTH );

      hour = cal.get( Calendar.HOUR_OF_DAY );
      minute = cal.get( Calendar.MINUTE );
      second = cal.get( Calendar.SECOND );

      utc = false;
      hasTime = true;
   }

   /**
    * Construct an instance of {@link IcsDateTime}.
    *
    * <p>Extract elements from the given {@link WDDateHeure}. <code>hasTime</code> is set to <code>true.</code></p>
    *
    * @param date the {@link WDDateHeure} to parse
    */
   public IcsDateTime(final WDDateHeure date)
   {
      this( date.getYear(),
                  date.getMonth(),
                  date.getDay(),
                  date.getHour(),
                  date.getMinute(),
                  date.getSecond(),
                  false,
                  true );
   }

   /**
    * Construct an instance of {@link IcsDateTime} copying the given instance; the copy always has a time part.
    *
    * @param other An instance representing an DateTime
    */
   IcsDateTime(final IcsDateTime other)
   {
      this( other.year,
                  other.month,
                  other.day,
                  other.hour,
                  other.minute,
                  other.second,
                  other.utc );
   }

   /**
    * Convert the {@link IcsDateTime} into a {@link Date} instance.
    * <p>Use the given {@link TimeZone} as the reference for the date.</p>
    *
    * @param timeZone the time zone used as a reference for the conversion
    * @return the resulting {@link Date}
    */
   public Date toDate(final TimeZone timeZone)
   {
      final var cal = Calendar.getInstance( timeZone );
      cal.clear();

      cal.set( Calendar.YEAR,
               year );
      cal.set( Calendar.MONTH,
               month - 1 );

      cal.set( Calendar.DAY_OF_MONTH,
               day );
      cal.set( Calendar.HOUR_OF_DAY,
               hour );
      cal.set( Calendar.MINUTE,
               minute );
      cal.set( Calendar.SECOND,
               second );

      return cal.getTime();
   }

   public Date toDefaultDate()
   {
      final TimeZone timezone = utc ? TimeZone.getTimeZone( labels[1] ) : TimeZone.getDefault();
      return toDate( timezone );
   }

   /**
    * Convert the {@link IcsDateTime} into a {@link WDDateHeure} instance.
    *
    * <p>Use the given {@link TimeZone} as the reference for the date.</p>
    *
    * @param timezone the given {@link TimeZone} which is used as a reference for the conversion
    * @return the expected representation a date and hour of the formatted string
    * @see #toDate(java.util.TimeZone)
    */
   public final WDDateHeure toDateHeure(final TimeZone timezone)
   {
      return new WDDateHeure( Base64Codec.fromDate( toDate( timezone ) ) );
   }

   /**
    * This method is the main parser of date and time in the ical format.
    *
    * <p>If no time is found after the date then a date-only instance is returned.</p>
    *
    * @param value the string to parse
    * @return the parsed {@link IcsDateTime} representation or {@code null} if the value does not match
    */
   public static final IcsDateTime parse(final String value)
   {
      final Matcher matcher = pattern.matcher( value );
      if( matcher.find() )
      {
         final Integer year = Integer.parseInt( matcher.group( 1 ) );
         final Integer month = Integer.parseInt( matcher.group( 2 ) );
         final Integer day = Integer.parseInt( matcher.group( 3 ) );

         final String h = matcher.group( 5 );
         if( null == h )
            return new IcsDateTime( year.intValue(),
                                           month.intValue(),
                                           day.intValue() );

         final Integer hour = h == null ? Integer.valueOf( 0 ) : Integer.parseInt( h );
         final String m = matcher.group( 6 );
         final Integer minute = m == null ? Integer.valueOf( 0 ) : Integer.parseInt( m );
         final String s = matcher.group( 7 );
         final Integer second = s == null ? Integer.valueOf( 0 ) : Integer.parseInt( s );

         final boolean utc = "".equals( matcher.group( 8 ) );

         return new IcsDateTime( year.intValue(),
                                        month.intValue(),
                                        day.intValue(),
                                        hour.intValue(),
                                        minute.intValue(),
                                        second.intValue(),
                                        utc );
      }

      return null;
   }

   /**
    * Return a general string representation of this {@link IcsDateTime} instance.
    *
    * <p>If {@code time} is {@code false} then the hour, minutes and seconds are discarded.</p>
    *
    * @param time {@code true} if the time must be represented
    * @param compress selects the separators used between the parts
    * @return a string representation of the date
    */
   public String format(final boolean time,
                        final boolean compress)
   {
      final NumberFormat nf = new DecimalFormat( labels[0] );

      final String dSeparator = compress ? "" : "";
      final String tSeparator = compress ? "" : "";
      final String o = utc ? "" : "";

      final StringBuilder sb = new StringBuilder();
      sb.append( year );
      sb.append( dSeparator ).append( nf.format( month ) );
      sb.append( dSeparator ).append( nf.format( day ) );

      if( time )
      {
         sb.append( "" );
         sb.append( nf.format( hour ) );
         sb.append( tSeparator ).append( nf.format( minute ) );
         sb.append( tSeparator ).append( nf.format( second ) );
         sb.append( o );
      }

      return sb.toString();
   }

   /**
    * @return the time zone of a UTC value, {@code null} for a local (floating) value
    */
   public TimeZone getZone()
   {
      return utc ? TimeZone.getTimeZone( labels[1] ) : null;
   }

   /**
    * Return the iCalendar text of this value as seen in the given time zone.
    *
    * @param zone the time zone of the text ({@code null}: the value's own zone)
    * @param separators {@code true} for the separated form, {@code false} for the compact iCalendar form
    * @return the text of the date, and of its time if it has one
    */
   public String format(final TimeZone zone,
                        final boolean separators)
   {
      if( zone == null || !hasTime || zone.equals( getZone() ) )
         return format( hasTime,
                        !separators );
      final Calendar cal = Calendar.getInstance( zone );
      cal.setTime( toDefaultDate() );
      return new IcsDateTime( cal.get( Calendar.YEAR ),
                              cal.get( Calendar.MONTH ) + 1,
                              cal.get( Calendar.DAY_OF_MONTH ),
                              cal.get( Calendar.HOUR_OF_DAY ),
                              cal.get( Calendar.MINUTE ),
                              cal.get( Calendar.SECOND ),
                              false,
                              hasTime ).format( hasTime,
                                                !separators );
   }

   /**
    * Convert the {@link IcsDateTime} into a {@link WDDateHeure}; a UTC value is read in UTC, a local one in the given zone.
    *
    * @param timezone the time zone of a local value
    * @return the date and hour
    */
   public final WDDateHeure toTimeZone(final TimeZone timezone)
   {
      return toDateHeure( utc ? getZone() : timezone );
   }

   /**
    * Default classic representation of the {@link IcsDateTime#format( boolean, boolean )} format.
    *
    * @see IcsDateTime#format( boolean, boolean )
    */
   @Override
   public String toString()
   {
      return format( true,
                     false );
   }

   /**
    * @return the year
    */
   public int getYear()
   {
      return year;
   }

   /**
    * @return the month
    */
   public int getMonth()
   {
      return month;
   }

   /**
    * @return the day
    */
   public int getDay()
   {
      return day;
   }

   /**
    * @return the hour
    */
   public int getHour()
   {
      return hour;
   }

   /**
    * @return the minute
    */
   public int getMinute()
   {
      return minute;
   }

   /**
    * @return the second
    */
   public int getSecond()
   {
      return second;
   }

   /**
    * @return the utc
    */
   public boolean isUtc()
   {
      return utc;
   }

   /**
    * @return a boolean checking if the current instance has time (hour, minute and second)
    */
   public boolean hasTime()
   {
      return hasTime;
   }

   private static String decryptChars(final char[] chars)
   {
      for( int i = 0,l = chars.length; l > i; i++ )
         switch( i % 5 )
         {
            case 0:
               chars[i] = (char)(chars[i] ^ 91);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 79);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 90);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 75);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 80);
               break;
         }
      return ( new String( chars ) ).intern();
   }

   private static char[] toXorChars(final String label)
   {
      final char[] tmp = label.toCharArray();
      if( tmp.length < 2 )
         tmp[0] = (char)(tmp[0] ^ 80);
      return tmp;
   }
}
