/*
 * Writes an image object: a dictionary of fixed entries plus width, height and data length, then
 * the raw bytes copied from the input stream between start-of-stream and end-of-stream markers.
 * After writeBody, or after reset, the source reference is dropped, so the image data can be
 * written only once per instance.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.io.InputStream;

/**
 * Section de représentation d'une image.
 * 
 *
 */
public class ImageSection extends  PsSection {
  
  private static final String[] STRINGS = {
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars("")) ,
    decodeString(toXorChars(""))
  } ;
  
	private InputStream source;
	private int imageWidth = 0 ;
	private int imageHeight = 0 ;
	private long dataLength = 0 ;

  /**
   * The length is written exactly as given and is never checked against the number of bytes the
   * stream actually delivers.
   */
  public ImageSection(InputStream i_oInputStream, int i_iWidth, int i_iHeight, long i_iLength ) {
    super();
	imageWidth = i_iWidth ;	
	imageHeight = i_iHeight ;
	dataLength = i_iLength ;
	source = i_oInputStream;
  }
  
  @Override
  protected void writeBody(PdfWriter2 i_oWriter) throws IOException {
  	PdfWriter oos = i_oWriter.getStream() ;
    oos.writeDictStart() ;
    oos.writeLine(STRINGS[5]) ;
    oos.writeLine(STRINGS[6]) ;
    oos.writeLine(STRINGS[3]) ;
    // Width and height are written as decimal integers after their table keys.
    oos.writeLines(STRINGS[2], String.valueOf(imageWidth));
    oos.writeLines(STRINGS[7], String.valueOf(imageHeight));
    oos.writeLine(STRINGS[4]) ;
	oos.writeLine(STRINGS[1]);
    oos.writeLines(STRINGS[0], String.valueOf(dataLength));
	oos.writeDictEnd() ;
    oos.writeStartOfStream() ;

    /// la boucle de lecture
      byte[] b = new byte[4092];
      int n ;
      // read returns -1 at end of stream, which ends the loop. Each pass copies the n bytes just
      // read, up to 4092 at a time, and a read of 0 bytes simply loops again.
      while ((n = source.read(b)) >= 0) {
      	try{
          oos.write(b, 0, n);
      	} catch (IOException ioe) {
      		throw ioe;
      	}
      }
    
    // Puts a line break between the binary data and the end-of-stream marker.
    oos.newLine();
    oos.writeEndOfStream();
    // Only the reference is dropped; the stream is not closed here.
    source = null;    
  }

  @Override
  public void reset() {
    source = null;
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
      // Position 4 of each five-character cycle keeps the default key 120.
      int iKey = 120 ;
      switch( iChar )
      {
        case 0:
          iKey = 2 ;
          break ;
        case 1:
          iKey = 115 ;
          break ;
        case 2:
          iKey = 121 ;
          break ;
        case 3:
          iKey = 16 ;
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
      acChars[0]^=0x78 ;
    }
    return acChars ;
  }
  
}
