/*
 * Writes a dictionary section holding the product version and the current date, taken when the
 * body is written. Its text comes from a string table built once when the class loads. The section
 * keeps only a reference to its writer, so reset has nothing to clear.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.build.BuildInfo;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Section décrivant la version du produit et la date courante du document.
 *
 */
class CreationDateSection extends  PsSection
{
  /**
   * Built once at class load by passing each literal through toXorChars and then decodeString;
   * writeBody reads entries 0 to 4 by index.
   */
  private static final String[] STRINGS = {
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars(""))
  } ;
  
  final PdfWriter2 owner;

  @Override
  public void reset() {
  }

  @Override
  protected void writeBody(PdfWriter2 i_oWriter) throws IOException {
  	PdfWriter oos = i_oWriter.getStream() ;
    oos.writeDictStart() ;
    // String.valueOf(250).substring(0,2) yields "25", which is written between table entries ahead
    // of the version from BuildInfo.
    oos.writeLines( STRINGS[2], String.valueOf(250).substring(0,2), STRINGS[0], BuildInfo.getVersion(), STRINGS[3]);
	// A new SimpleDateFormat is made on each call, so no formatter is shared between calls; the
	// date is taken at write time, not when the section is built.
	oos.writeLines( STRINGS[4], new SimpleDateFormat(STRINGS[1]).format(new Date()), "" );
	oos.writeDictEnd() ;
  }
  
  /**
   * @param writer
   */
  CreationDateSection( PdfWriter2 writer ) {
    super() ;
    owner = writer ;
  }


  // --------------------------------------------------------------------------
  // Gestion des chaines littérales chiffrées
  // --------------------------------------------------------------------------
  private static String decodeString( char[] a_acChars )
  {
    int iLen = a_acChars.length ;
    for( int i=0; iLen > i; i++ )
    {
      char cCar = a_acChars[i] ;
      // The key cycles every five positions: positions 0 to 3 get fixed keys and position 4 keeps
      // the default 52; for example index 7 gives 7 % 5 = 2 and key 123.
      int iChar = (i % 5) ;
      int iKey = 52 ;
      switch( iChar )
      {
        case 0:
          iKey = 91 ;
          break ;
        case 1:
          iKey = 5 ;
          break ;
        case 2:
          iKey = 123 ;
          break ;
        case 3:
          iKey = 57 ;
          break ;
      }
      a_acChars[i] = (char)(cCar ^ iKey) ;
    }
    // Interning makes equal results share one String instance.
    return new String(a_acChars).intern() ;
  }
  
  private static char[] toXorChars( String a_szString )
  {
    char[] acChars = a_szString.toCharArray() ;
    // A one-character input is XORed with 0x34 here and then again with 91 in decodeString, since
    // it sits at position 0.
    if( acChars.length < 2 )
    {
      acChars[0]^=0x34 ;
    }
    return acChars ;
  }
  

}
