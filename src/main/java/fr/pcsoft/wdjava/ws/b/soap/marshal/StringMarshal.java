/*
 * Handles one XSD type mapped to DurationValue by passing text through. writeInstance writes the
 * value's toString, and readInstance returns the element's raw text. A read therefore yields a
 * String rather than a DurationValue, so callers must convert it themselves.
 */
package fr.pcsoft.wdjava.ws.b.soap.marshal;

import fr.pcsoft.wdjava.ws.value.DurationValue;

import java.io.IOException;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StringMarshal
    implements Marshal
{
   /**
    * The single type name used by register, built once at class load.
    */
   private static final String typeName = decodeChars( encodeChars( "" ) );


   public Object readInstance( XmlPullParser pParser, String pNamespace, String pName, PropertyInfo pExpected )
      throws IOException,
         XmlPullParserException
   {
      // No parsing or validation takes place, and an empty element gives an empty string.
      return pParser.nextText();
   }


   public void register( SoapSerializationEnvelope pCenv )
   {
      pCenv.addMapping( pCenv.xsd, typeName, DurationValue.class, this );
   }

   public void writeInstance( XmlSerializer pWriter, Object pValue )
      throws IOException
   {
      // A null pValue throws NullPointerException.
      pWriter.text( pValue.toString() );
   }
   
   /**
    * XORs each char in place with one of five key chars chosen by index mod 5, then interns the
    * result.
    */
   private static String decodeChars( char[] pChars )
   {
      char[] lChars = pChars;
      int lNbChar = lChars.length;
      for( int lCharIndex = 0; lNbChar > lCharIndex; lCharIndex++ )
      {
         char lChar = lChars[ lCharIndex ];
         int lMod = lCharIndex % 5;
         lChars[ lCharIndex ] = (char)( lChar ^ ( lMod == 0 ? 'E' : lMod == 1 ? 'y' : lMod == 2 ? 'i' : lMod == 3 ? '\013' : '\u001A' ) );
      }
      return new String( lChars ).intern();
   }
   
   /**
    * Only a one-char string is changed, XORed with the fifth key char.
    */
   private static char[] encodeChars( String pString )
   {
      char[] lChars = pString.toCharArray();
      if( lChars.length < 2 )
         lChars[ 0 ] = (char)( lChars[ 0 ] ^ '\u001A' );
      return lChars;
   }
   
}
