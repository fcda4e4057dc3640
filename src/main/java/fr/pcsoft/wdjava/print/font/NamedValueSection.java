/*
 * Writes a dictionary that ties a name to a font program. It holds two fixed lines, the name, and
 * the subtype value taken from the FontProgram. writeBody reads both fields through their getters,
 * and reset sets both to null. The section must therefore be written before it is reset.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

/**
 * Section associant un nom à un programme de police.
 *
 */
public class NamedValueSection extends  PsSection {
  private static final String[] STRINGS = {
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars(""))
  } ;
  
  /**
   * Written after the first table key; the getter returns null once reset has run.
   */
  private String name;
  private FontProgram subtype;

  @Override
  protected void writeBody(PdfWriter2 i_oWriter) throws IOException {
  	PdfWriter oos = i_oWriter.getStream() ;
    oos.writeDictStart() ;
    oos.writeLine(STRINGS[2]);
    oos.writeLine(STRINGS[1]) ;
    oos.writeLines(STRINGS[0], getName());
    // getSubtype().getValue() needs a non-null subtype, so this throws if reset ran first or null
    // was passed in.
    oos.writeLines(STRINGS[3], getSubtype().getValue());
    oos.writeDictEnd();
  }

  @Override
  public void reset() {
    // Clears both references so the section no longer holds the name or the font program.
    name  = null;
    subtype = null;

  }

  /**
   * @param i_sName
   * @param i_oSubtype
   */
  public NamedValueSection(String i_sName, FontProgram i_oSubtype) {
    super();
    name = i_sName;
    subtype = i_oSubtype;
  }

  /**
   * @return the subtype
   */
  final public FontProgram getSubtype() {
    return subtype;
  }

  /**
   * @return the name
   */
  final public String getName() {
    return name;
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
      // Position 4 of each five-character cycle keeps the default key 3.
      int iKey = 3 ;
      switch( iChar )
      {
        case 0:
          iKey = 99 ;
          break ;
        case 1:
          iKey = 46 ;
          break ;
        case 2:
          iKey = 23 ;
          break ;
        case 3:
          iKey = 68 ;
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
      acChars[0]^=0x03 ;
    }
    return acChars ;
  }

}
