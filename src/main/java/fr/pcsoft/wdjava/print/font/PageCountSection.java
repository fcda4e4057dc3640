/*
 * Writes a dictionary that holds the document's page count, read from the page tree's index of the
 * writer passed to writeBody. The count is taken at write time, so the section reflects only the
 * pages the tree holds at that moment. reset has nothing to clear.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

/**
 * Section indiquant le nombre de pages du document.
 *
 */
class PageCountSection extends  PsSection {

  private static final String[] STRINGS = {
      decodeString(toXorChars("")) ,
      decodeString(toXorChars("")) ,
      decodeString(toXorChars(""))
  } ;
  
  /**
   * Stored by the constructor, but writeBody reads only the writer it is given as an argument.
   */
  final PdfWriter2 owner;

  @Override
  public void reset() {
  }

  @Override
  protected void writeBody(PdfWriter2 i_oWriter) throws IOException {
    PdfWriter oos = i_oWriter.getStream() ;
    oos.writeDictStart() ;
    oos.writeLine(STRINGS[1]);
    // The index is read when the body is written, so any page added to the tree afterwards is not
    // counted.
    oos.writeLines(STRINGS[0], String.valueOf(i_oWriter.getPageTree().getIndex()), STRINGS[2] );
    oos.writeDictEnd() ;
  }

  /**
   * @param writer
   */
  PageCountSection( PdfWriter2 writer ) {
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
      int iChar = (i % 5) ;
      // Position 4 of each five-character cycle keeps the default key 75.
      int iKey = 75 ;
      switch( iChar )
      {
        case 0:
          iKey = 70 ;
          break ;
        case 1:
          iKey = 37 ;
          break ;
        case 2:
          iKey = 93 ;
          break ;
        case 3:
          iKey = 101 ;
          break ;
      }
      a_acChars[i] = (char)(cCar ^ iKey) ;
    }
    return new String(a_acChars).intern() ;
  }
  
  private static char[] toXorChars( String a_szString )
  {
    char[] acChars = a_szString.toCharArray() ;
    if( acChars.length < 2 )
    {
      acChars[0]^=0x4B ;
    }
    return acChars ;
  }
  

}
