/*
 * Converts integers to and from text: formatting uses Integer.toString, while parsing unescapes
 * the text and then reads it with Base64Codec.parseInteger.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.Base64Codec;

final class BuilderToken implements Converter<Integer>
{
   @Override
   public String toString(final Integer object)
   {
      return object.toString();
   }

   @Override
   public Integer fromString(final String value)
   {
      return Base64Codec.parseInteger( WDICalendar.unescape( value ) );
   }
}
