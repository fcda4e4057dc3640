/*
 * Maps the VERSION text of a calendar to one of the two supported format versions, and back
 * through getVersion.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Version du format lu ou écrit : vCalendar 1.0 ou iCalendar 2.0 (propriété VERSION).
 */
enum ComponentReader
{
   V1_0( "1.0" ),
   V2_0( "2.0" );

   private final String version;

   ComponentReader(final String version)
   {
      this.version = version;
   }

   public String getVersion()
   {
      return version;
   }

   /**
    * @return the version written as the given text, {@code null} if it is unknown
    */
   public static ComponentReader get(final String versionText)
   {
      // The text is trimmed before the exact comparison, so " 2.0 " gives V2_0, while null or "2"
      // gives null.
      for( final ComponentReader v : values() )
         if( v.version.equals( versionText == null ? null : versionText.trim() ) )
            return v;
      return null;
   }
}
