/*
 * Turns a stroke setting into one line of PDF graphics operators appended to the page output
 * buffer. The line sets the width with w, then a dash pattern followed by a fixed suffix, then the
 * cap with J and the join with j. Opacity is fixed at fully opaque, and setOpacity and release do
 * nothing.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.numberFormat.NumberRounding;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.StrokeStyle;

/**
 * Style de trait (épaisseur, extrémités, pointillés, jointures) écrit dans la page.
 *
 */
class LineStyle implements StrokeStyle {

  /**
   * Appended after the dash numbers in apply, even when the pattern is empty.
   */
  private static final String PATTERN_SUFFIX = decodeString(toXorChars(""));
  /**
   * Facteur de dimension d'une ligne pointillée courte
   */
  private final float    shortDashFactor = 0.85f;
  /**
   * Facteur de dimension d'une ligne pointillée longue
   */
  private final float    longDashFactor  = 2.88f;

  /**
   * The page whose output buffer apply writes to.
   */
  final PageGraphics pageGraphics;

  /**
   * The line width.
   */
  private double         width           = 1;

  /**
   * The line cap style.
   */
  private CapStyle cap             = CapStyle.BUTT;

  /**
   * The dash pattern style.
   */
  private DashStyle dash            = DashStyle.CONTINUOUS;

  /**
   * The line join style.
   */
  private JoinStyle join            = JoinStyle.MITER;

  /**
   * Le trait est toujours totalement opaque.
   */
  @Override
  public int getOpacity() {
    // 0xFF is 255, full opacity.
    return 0xFF;
  }

  /**
   * Sans effet.
   */
  @Override
  public void setOpacity(int i_iOpacity) {
  }

  /**
   * Sans effet.
   */
  @Override
  public void release() {
  }

  @Override
  public double getLineWidth() {
    return width;
  }

  @Override
  public CapStyle getCap() {
    return cap;
  }

  @Override
  public DashStyle getDash() {
    return dash;
  }

  @Override
  public JoinStyle getJoin() {
    return join;
  }

  /**
   * Keeps the defaults: butt cap, continuous dash and miter join.
   */
  public LineStyle(PageGraphics i_oPageGraphics,double i_dLineWidth) {
    super();
    pageGraphics=i_oPageGraphics;
    width=i_dLineWidth;
  }

  public LineStyle(PageGraphics i_oPageGraphics,double i_dLineWidth, DashStyle i_eDash, CapStyle i_eCap, JoinStyle i_eJoin) {
    super();
    pageGraphics=i_oPageGraphics;
    width = i_dLineWidth;
    cap = i_eCap;
    dash = i_eDash;
    join = i_eJoin;
  }

  @Override
  public void apply()  {
    // Codes 0, 1 and 2 follow the PDF line cap numbering: butt, round and projecting square.
    int iCode = 0;
    switch (cap)  {
    case BUTT:iCode = 0;break;
    case ROUNDED:iCode = 1;break;
    case SQUARE:iCode = 2;break;
    }

    // Les longueurs des pointillés sont proportionnelles à l'épaisseur du trait
    String szPattern = "";
    // A width of 1 uses the factors unscaled; any other width scales them and rounds through
    // NumberRounding. For example, width 2 gives about 1.7 for the short dash and 5.76 for the
    // long dash.
    double dShortDash = (width != 1?  NumberRounding.round(shortDashFactor * width,2) : shortDashFactor);
    double dLongDash =  (width != 1?  NumberRounding.round(longDashFactor * width,2)  : longDashFactor);
    // CONTINUOUS leaves the pattern empty. DOT repeats the long length twice, DASH alternates
    // short and long, and DASH_DOT writes long, long, short, long; width 2 with DOT gives "5.76
    // 5.76".
    switch (dash)  {
    case CONTINUOUS:
    break;
    case DOT:
      szPattern = dLongDash + " " + dLongDash;
    break;
    case DASH:
      szPattern = dShortDash + " " + dLongDash + " " + dShortDash + " " + dLongDash;
      break;
    case DASH_DOT:
      szPattern = dLongDash + " " + dLongDash + " " + dShortDash + " " + dLongDash;
      break;
    }
    int iJoin = 0;
    // Codes 0, 1 and 2 follow the PDF line join numbering: miter, round and bevel.
    switch (join)  {
    case MITER:iJoin = 0;break;
    case ROUND:iJoin = 1;break;
    case BEVEL:iJoin = 2;break;
    }

    // For width 2, DOT, BUTT and MITER, this appends "2.0 w 5.76 5.76" plus the suffix, then " 0 J
    // 0 j" and a newline. The width is a double, so it prints with a decimal point.
    pageGraphics.output.
      getBuffer().
      append(width)  .append(' ').append('w').append(' ').
      append("")    .append(szPattern)    .append(PATTERN_SUFFIX) .append(' ').
      append(iCode)            .append(' ').append('J').append(' '). // l'extremité, plate par défaut
      append(iJoin)           .append(' ').append('j').append('\n') ;
  }

  private static String decodeString( char[] a_acChars )
  {
    int iLen = a_acChars.length ;
    for( int i=0; iLen > i; i++ )
    {
      char cCar = a_acChars[i] ;
      int iChar = (i % 5) ;
      // Position 4 of each five-character cycle keeps the default key 115.
      int iKey = 115 ;
      switch( iChar )
      {
        case 0:
          iKey = 13 ;
          break ;
        case 1:
          iKey = 91 ;
          break ;
        case 2:
          iKey = 42 ;
          break ;
        case 3:
          iKey = 73 ;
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
      acChars[0]^=0x73 ;
    }
    return acChars ;
  }
  
}
