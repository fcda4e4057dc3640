/*
 * Resolves the text of a VALUE parameter to a constant. The last four constants cover the value
 * kinds of vCalendar 1.0.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Types de valeur d'une propriété (paramètre VALUE, RFC 5545 3.2.20, et valeurs de vCalendar 1.0).
 * Le nom d'une constante est celui du type, les tirets remplacés par des soulignés.
 */
enum ParameterMap
{
   BINARY, BOOLEAN, CAL_ADDRESS, DATE, DATE_TIME, DURATION, FLOAT, INTEGER, PERIOD, RECUR, TEXT, TIME, URI, UTC_OFFSET,
   INLINE, URL, CONTENT_ID, CID;

   /**
    * @return the value type of the given name (case ignored), {@code null} if it is unknown
    */
   static ParameterMap get(final String name)
   {
      if( name == null )
         return null;
      try
      {
         // Trimming, upper-casing and turning hyphens into underscores makes " date-time " give
         // DATE_TIME. valueOf throws for an unknown name, and that is turned into null.
         return valueOf( name.trim().toUpperCase().replace( '-', '_' ) );
      }
      catch( final IllegalArgumentException e )
      {
         return null;
      }
   }
}
