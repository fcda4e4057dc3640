package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.print.TextState;
import fr.pcsoft.wdjava.ui.color.RgbColor;

/**
 * Gère l'état graphique courant pour l'impression de texte.<br>
 * 
 *
 */
public class GraphicsState implements TextState {
  /**
   * Couleur de texte.
   */
  private RgbColor paint   = RgbColor.black() ;
  /**
   * La police courant.
   */
  private TextFont owner   = null ;
    
  /**
   * Mode d'affichage du texte.
   */
  private int mode = 0 ;
  
  @Override
  public void release() {
    owner = null ;
    paint = null ;
  }

  @Override
  public void setColor(RgbColor i_oPaint) {
    paint = i_oPaint ;
  }

  /**
   * Construit une instance de state texte graphique basé sur la font spécifieée.
   * @param i_oFont Une police sous jacente.
   */
  GraphicsState( TextFont i_oFont ) {
    owner = i_oFont ;
  }
  
  public TextFont getOwner() {
    return owner ;
  }
  
  @Override
  public RgbColor getColor() {
    return paint ;
  }

  @Override
  public void setMode( int i_iMode ) {
    mode = i_iMode ;
  }

  @Override
  public int getMode() {
    return mode ;
  }  
  
}
