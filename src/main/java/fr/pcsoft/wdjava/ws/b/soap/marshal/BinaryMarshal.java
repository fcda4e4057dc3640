/*
 * Converts byte arrays to and from Base64 text in SOAP messages as a ksoap2-style Marshal.
 * register binds two XSD type names to the byte-array class, so the envelope routes both to this
 * marshal. writeInstance turns the bytes into a string with StringUtils, Base64-encodes it and
 * writes it as element text, and readInstance reverses those steps on the element's text. The type
 * names are built once, at class load, by decodeChars.
 */
package fr.pcsoft.wdjava.ws.b.soap.marshal;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BinaryMarshal
    implements Marshal
{
   /**
    * Both names are mapped by register to the same class, so either XSD type is read and written
    * the same way.
    */
   private static final String[] typeNames = { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) };
   /**
    * Public and static, and read by register at call time, so reassigning it changes the class
    * mapped by later register calls.
    */
   public static Class byteArrayClass = byte[].class;


   public void writeInstance( XmlSerializer pWriter, Object pValue )
      throws IOException
   {
      // The cast throws ClassCastException unless pValue is a byte array.
      pWriter.text( Base64Codec.encode( StringUtils.fromByteArray( (byte[])pValue ) ) );
   }


   public Object readInstance( XmlPullParser pParser, String pNamespace, String pName, PropertyInfo pExpected )
      throws IOException,
         XmlPullParserException
   {
      // nextText consumes the element's text and moves the parser to its end tag.
      String lString = pParser.nextText();
      return StringUtils.toByteArray( Base64Codec.decode( lString ) );
   }


   public void register( SoapSerializationEnvelope pCenv )
   {
      Class lClass = byteArrayClass;
      pCenv.addMapping( pCenv.xsd, typeNames[ 0 ], lClass, this );
      pCenv.addMapping( pCenv.xsd, typeNames[ 1 ], lClass, this );
   }

   /**
    * XORs each char in place with one of five key chars chosen by index mod 5 (indexes 0, 5, 10
    * use the first), so the passed array is modified, then interns the result.
    */
   private static String decodeChars( char[] pChars )
   {
      char[] lChars = pChars;
      int lNbChar = lChars.length;
      for( int lCharIndex = 0; lNbChar > lCharIndex; lCharIndex++ )
      {
         char lChar = lChars[ lCharIndex ];
         int lMod = lCharIndex % 5;
         lChars[ lCharIndex ] = (char)( lChar ^ ( lMod == 0 ? '\031' : lMod == 1 ? 'U' : lMod == 2 ? 'H' : lMod == 3 ? 'j' : '{' ) );
      }
      return new String( lChars ).intern();
   }

   /**
    * For a one-char string the char is XORed with the fifth key char of decodeChars; longer
    * strings are returned unchanged.
    */
   private static char[] encodeChars( String pString )
   {
      char[] lChars = pString.toCharArray();
      if( lChars.length < 2 )
         lChars[ 0 ] = (char)( lChars[ 0 ] ^ '{' );
      return lChars;
   }
}
