/*
 * Each constant keeps its wire text separately because names such as 7BIT and 8BIT cannot be Java
 * identifiers, which may not start with a digit.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Encodages d'une valeur de propriété (paramètre ENCODING).
 */
enum PropertyTypeMap
{
   BIT7( "7BIT" ),
   BIT8( "8BIT" ),
   QUOTED_PRINTABLE( "QUOTED-PRINTABLE" ),
   BASE64( "BASE64" ),
   B( "B" );

   private final String text;

   PropertyTypeMap(final String text)
   {
      this.text = text;
   }

   /**
    * @return the encoding of the given name (case ignored), {@code null} if it is unknown
    */
   static Object get(final String name)
   {
      // Compared ignoring case but without trimming, so "quoted-printable" gives QUOTED_PRINTABLE
      // while " B" gives null. A null name matches nothing.
      for( final PropertyTypeMap encoding : values() )
         if( encoding.text.equalsIgnoreCase( name ) )
            return encoding;
      return null;
   }
}
