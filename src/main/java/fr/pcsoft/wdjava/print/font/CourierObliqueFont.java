package fr.pcsoft.wdjava.print.font;

/**
 * {@link StandardFont} implementation.
 *
 */
class CourierObliqueFont extends StandardFont
{
  /**
   *  Constructor for Courier-Oblique font.
   */
  CourierObliqueFont( FontIndexMap i_oMap )
  {
    this();
  }

  /**
   *  Load the character metrics.
   */
  @Override
  protected void load()
  {
    minX = -27;
    minY = -250;
    maxX = 849;
    maxY = 805;
    offsetX = -100;
    offsetY = 50;
    defaultGlyph = 600;
  }
  
  /**
   * Obtient le nom de la police standard supportée par cette représentation.
   * @return Une valeur énumérée décrivant la police concernée.
   */
  @Override
  public FontName getFontName(){
    return FontName.COURIER_OBLIQUE;
  }

  CourierObliqueFont(){
  }

  @Override
  public FontProgram getProgram() {
    return getFontName().getEncoding() ;
  }
  
  @Override
  public String getName() {
    return getFontName().getName() ;
  }
  
}
