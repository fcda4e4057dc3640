/*
 * Marshals three XSD date and time types for SOAP. register maps each name to one of
 * DateTimeValue, TimeValue and DateValue, all served by this one instance. Writing uses the
 * value's toString, so each value class decides its own text form. Reading parses every one of the
 * three types with IsoDate in DATE_TIME mode and returns whatever stringToDate yields, not an
 * instance of the registered value class.
 */
package fr.pcsoft.wdjava.ws.b.soap.marshal;

import fr.pcsoft.wdjava.ws.value.DateTimeValue;
import fr.pcsoft.wdjava.ws.value.DateValue;
import fr.pcsoft.wdjava.ws.value.TimeValue;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DateMarshal
    implements Marshal
{
   /**
    * Order matters: register maps index 2 to DateTimeValue, index 0 to TimeValue and index 1 to
    * DateValue.
    */
   private static final String[] typeNames = { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ),
      decodeChars( encodeChars( "" ) ) };


   public void writeInstance( XmlSerializer pWriter, Object pValue )
      throws IOException
   {
      // A null pValue throws NullPointerException here.
      pWriter.text( pValue.toString() );
   }


   public Object readInstance( XmlPullParser pParser, String pNamespace, String pName, PropertyInfo pExpected )
      throws IOException,
         XmlPullParserException
   {
      String lString = pParser.nextText();
      // The DATE_TIME format is used regardless of pExpected or the element's declared type, so a
      // time-only or date-only text must still fit that format.
      return IsoDate.stringToDate( lString, IsoDate.DATE_TIME );
   }


   public void register( SoapSerializationEnvelope pCenv )
   {
      // Each mapping ties one name in the envelope's XSD namespace to a value class and to this
      // marshal.
      pCenv.addMapping( pCenv.xsd, typeNames[ 2 ], DateTimeValue.class, this );
      pCenv.addMapping( pCenv.xsd, typeNames[ 0 ], TimeValue.class, this );
      pCenv.addMapping( pCenv.xsd, typeNames[ 1 ], DateValue.class, this );
   }

   /**
    * XORs each char in place with one of five key chars chosen by index mod 5, then interns the
    * resulting string.
    */
   private static String decodeChars( char[] pChars )
   {
      char[] lChars = pChars;
      int lNbChar = lChars.length;
      for( int lCharIndex = 0; lNbChar > lCharIndex; lCharIndex++ )
      {
         char lChar = lChars[ lCharIndex ];
         int lMod = lCharIndex % 5;
         lChars[ lCharIndex ] = (char)( lChar ^ ( lMod == 0 ? 'i' : lMod == 1 ? '\u001C' : lMod == 2 ? 'X' : lMod == 3 ? '/' : 'o' ) );
      }
      return new String( lChars ).intern();
   }

   /**
    * A one-char string has its char XORed with the fifth key char; longer strings pass through
    * unchanged.
    */
   private static char[] encodeChars( String pString )
   {
      char[] lChars = pString.toCharArray();
      if( lChars.length < 2 )
         lChars[ 0 ] = (char)( lChars[ 0 ] ^ 'o' );
      return lChars;
   }
}
