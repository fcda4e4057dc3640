package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import java.io.IOException;

/**
 * Représente une section exploitable de données d'un document.<br>
 */
public abstract class PsSection
{
  private static final String[] STRINGS = {
      decodeString(toXorChars("")) ,
      decodeString(toXorChars("")) ,
      decodeString(toXorChars(""))
  } ;
  
  /**
   * L'indice sous la ressource PdF du présent élément 
   */
  protected int index = -1 ;

  public final void write( int i_iIndex, PdfWriter2 i_oWriter ) 
      throws IOException
  {
    DebugLog.assertEquals( index, -1L, STRINGS[1] ) ;
    index = i_iIndex ;
    PdfWriter oStream = i_oWriter.getStream() ;
    oStream.writeLines( String.valueOf(index), STRINGS[0]) ;
    writeBody(i_oWriter);
    oStream.writeLine( STRINGS[2] ) ;
    
  }

  /**
   * Obtient l'indice sous la ressource PdF du présent élément.
   * @return Un indice de ressource unique. 
   */
  public final int getIndex()
  {
    return index ;
  }
  
  /**
   * Réinitialise les données détenues par la section afin d'éviter les fuites de mémoire. 
   */
  public abstract void reset() ;
  
  protected abstract void writeBody(PdfWriter2 i_oWriter) throws IOException ;
  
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
      int iKey = 83 ;
      switch( iChar )
      {
        case 0:
          iKey = 81 ;
          break ;
        case 1:
          iKey = 67 ;
          break ;
        case 2:
          iKey = 25 ;
          break ;
        case 3:
          iKey = 29 ;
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
      acChars[0]^=0x53 ;
    }
    return acChars ;
  }
  
}
