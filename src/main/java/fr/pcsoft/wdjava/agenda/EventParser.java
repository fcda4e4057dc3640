/*
 * Parses recurrence-rule text into a RecurrenceRule. The text is split on semicolons into
 * KEY=VALUE parts, and each value is split on commas into a ListMap keyed by the upper-cased key.
 * The first value or the full list for each known label is then fed into a RecurrenceBuilder, and
 * the built rule is returned. Formatting delegates to the rule's own toString.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.ListMap;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EventParser implements Converter<RecurrenceRule>
{
   /**
    * Fourteen keys decoded at class load; fromString maps each index to one builder setter, and
    * labels[3] is a regular expression whose group 1 is an optional number and group 2 a weekday
    * abbreviation.
    */
   private static final String[] labels = {decryptChars( toXorChars( "" ) ),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),
                                           decryptChars(toXorChars("")),decryptChars(toXorChars("")),};

   @Override
   public RecurrenceRule fromString(final String value)
   {
      // Keeps every value of a key in order, so a key that is repeated accumulates all its values.
      final var v = new ListMap<String,String>();
      final var data = WDICalendar.split( value,
                                          ';',
                                          new IdentityConverter( this ) );
      for( final String d : data )
      {
         final int i = d.indexOf( '=' );
         // Parts that have no '=' or that start with '=' have no key and are skipped.
         if( i > 0 )
         {
            // The key is upper-cased, so keys differing only in case share one list.
            final String k = WDICalendar.unescape( d.substring( 0,
                                                                i ).toUpperCase() );
            v.addAll( k,
                      WDICalendar.split( d.substring( i + 1 ),
                                         ',',
                                         WDICalendar.STRING_CONVERTER ) );
         }
      }

      final var t = new RecurrenceBuilder();
      // Single-valued settings read only the first stored value, and receive null when the key is
      // absent.
      t.setFrequency( getFirstValue( v,
                                     labels[5],
                                     new FrequencyParser( this ) ) );
      t.setUntil( getFirstValue( v,
                                    labels[8],
                                    WDICalendar.DATE_TIME_CONVERTER ) );
      t.setCount( getFirstValue( v,
                                        labels[4],
                                        WDICalendar.INTEGER_CONVERTER ) );
      t.setInterval( getFirstValue( v,
                                        labels[1],
                                        WDICalendar.INTEGER_CONVERTER ) );
      // List settings receive null when the key is absent, or a list of every value converted to
      // Integer.
      t.addBySecond( getIntegerList( v,
                                        labels[7] ) );
      t.addByMinute( getIntegerList( v,
                                        labels[6] ) );
      t.addByHour( getIntegerList( v,
                                        labels[0] ) );
      t.addByMonthDay( getIntegerList( v,
                                         labels[12] ) );
      t.addByYearDay( getIntegerList( v,
                                         labels[10] ) );
      t.addByWeekNo( getIntegerList( v,
                                        labels[9] ) );
      t.addByMonth( getIntegerList( v,
                                         labels[13] ) );
      t.addBySetPos( getIntegerList( v,
                                         labels[11] ) );
      // The day pattern is compiled again on each call.
      final Pattern byday = Pattern.compile( labels[3] );
      final List<String> byDayValues = v.getList( labels[2] );
      if( byDayValues != null )
         for( final String dayValue : byDayValues )
         {
            final Matcher matcher = byday.matcher( dayValue );
            // find accepts a match anywhere in the entry; entries that do not match, or whose
            // abbreviation Weekday does not know, are skipped.
            if( matcher.find() )
            {
               final Weekday day = Weekday.valueOfAbbr( matcher.group( 2 ) );
               if( day != null )
               {
                  final String d = matcher.group( 1 );
                  // An absent group 1 adds the weekday with a null number.
                  t.addWeekday( d == null ? null : Integer.valueOf( d ),
                                  day );
               }
            }
         }
      return t.build();
   }

   private List<Integer> getIntegerList(final ListMap<String,String> v,
                                       final String label)
   {
      List<Integer> v1;
      if( v.containsKey( label ) )
      {
         v1 = new LinkedList<>();
         for( final String d : v.getList( label ) )
            v1.add( WDICalendar.INTEGER_CONVERTER.fromString( d ) );
      }
      else
         v1 = null;
      return v1;
   }

   @Override
   public String toString(final RecurrenceRule object)
   {
      return object.toString();
   }

   private <T> T getFirstValue(final ListMap<String,String> v,
                               final String label,
                               final Converter<T> converter)
   {
      final List<String> strings = v.getList( label );
      if( strings != null && !strings.isEmpty() )
         return converter.fromString( strings.get( 0 ) );
      return null;
   }

   private static String decryptChars(final char[] chars)
   {
      for( int i = 0,l = chars.length; l > i; i++ )
         switch( i % 5 )
         {
            case 0:
               chars[i] = (char)(chars[i] ^ 37);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 14);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 44);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 'q');
               break;
            default:
               chars[i] = (char)(chars[i] ^ 'Q');
               break;
         }
      return ( new String( chars ) ).intern();
   }

   private static char[] toXorChars(final String label)
   {
      final char[] tmp = label.toCharArray();
      // A single-character label also gets the same XOR as position 4 of decryptChars.
      if( tmp.length < 2 )
         tmp[0] = (char)(tmp[0] ^ 'Q');
      return tmp;
   }
}
