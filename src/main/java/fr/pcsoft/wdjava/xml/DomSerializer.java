/*
 * Serializes a DOM node to a String through a Transformer created on each call. Fixed output
 * properties come from outputProperties by index. The doctype's public and system ids are copied
 * when the document has them, the XML declaration follows pInsereEnteteXml, and an encoding is set
 * only when the caller supplies one. A TransformerException becomes an XmlException holding just
 * its message.
 */
package fr.pcsoft.wdjava.xml;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DomSerializer
{
   /**
    * Property keys and values picked by index in serialize: index 5 gets index 8 or index 6
    * depending on the header flag, and index 10 takes the caller's encoding.
    */
   private static final String[] outputProperties = { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ),
      decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ),
      decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ),
      decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ),
      decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) };


   /**
    * pNode is what gets written, while pDocument only supplies the doctype, so pDocument must not
    * be null. Passing the document as pNode writes the whole tree.
    */
   public static String serialize( Document pDocument, Node pNode, boolean pInsereEnteteXml, String pStrEncoding )
      throws XmlException
   {
      Transformer lTransformer = null;
      String lContenu = null;
      StringWriter lStringWriter = new StringWriter();
      DOMSource lDomSource = new DOMSource( pNode );
      StreamResult lStReturn = new StreamResult( lStringWriter );
      try
      {
         // A new factory and transformer per call means no transformer state is shared between
         // calls or threads.
         TransformerFactory lTransFactory = TransformerFactory.newInstance();
         lTransformer = lTransFactory.newTransformer();
         lTransformer.setOutputProperty( outputProperties[ 4 ], outputProperties[ 8 ] );
         lTransformer.setOutputProperty( outputProperties[ 2 ], outputProperties[ 1 ] );
         lTransformer.setOutputProperty( outputProperties[ 7 ], outputProperties[ 9 ] );
         // getDoctype is null when the document has none, and each id is copied only when it is
         // non-null.
         if( pDocument.getDoctype() != null )
         {
            if( pDocument.getDoctype().getPublicId() != null )
               lTransformer.setOutputProperty( outputProperties[ 3 ], pDocument.getDoctype().getPublicId() );
            if( pDocument.getDoctype().getSystemId() != null )
               lTransformer.setOutputProperty( outputProperties[ 0 ], pDocument.getDoctype().getSystemId() );
         }
         // Both branches set the same key, index 5, to either value index 8 or value index 6.
         if( !pInsereEnteteXml )
            lTransformer.setOutputProperty( outputProperties[ 5 ], outputProperties[ 8 ] );
         else
            lTransformer.setOutputProperty( outputProperties[ 5 ], outputProperties[ 6 ] );
         // A null encoding, or one equal to NO_VALUE, leaves the transformer's default encoding in
         // place.
         if( pStrEncoding != null && !pStrEncoding.equals( XmlNamespaces.NO_VALUE ) )
            lTransformer.setOutputProperty( outputProperties[ 10 ], pStrEncoding );
         lTransformer.transform( lDomSource, lStReturn );
         lContenu = lStringWriter.toString();
         return lContenu;
      }
      catch( TransformerException e )
      {
         // Only the message is kept, and the original exception's cause and stack trace are lost.
         throw new XmlException( e.getMessage() );
      }
      finally
      {
         // Closing a StringWriter has no effect, so the ignored IOException does not hide a
         // failure.
         try
         {
            lStringWriter.close();
         }
         catch( IOException e )
         {

         }
      }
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
         lChars[ lCharIndex ] = (char)( lChar ^ ( lMod == 0 ? '5' : lMod == 1 ? '\t' : lMod == 2 ? 'a' : lMod == 3 ? 'j' : '\026' ) );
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
         lChars[ 0 ] = (char)( lChars[ 0 ] ^ '\026' );
      return lChars;
   }
}
