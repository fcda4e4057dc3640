/*
 * Converts between Frequency constants and text: parsing upper-cases the input and returns null
 * for an unknown name instead of throwing, and formatting uses toString.
 */
package fr.pcsoft.wdjava.agenda;

class FrequencyParser implements Converter<Frequency>
{
   final EventParser parser;

   FrequencyParser( final EventParser parser )
   {
      this.parser = parser;
   }

   @Override
   public String toString( final Frequency value )
   {
      return value.toString();
   }

   @Override
   public Frequency fromString( final String value )
   {
      try
      {
         return Frequency.valueOf( value.toUpperCase() );
      }
      catch( final IllegalArgumentException e )
      {
         return null;
      }
   }
}
