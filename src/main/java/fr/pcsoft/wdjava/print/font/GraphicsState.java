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
  private RgbColor color   = RgbColor.black() ;
  /**
   * La police courant.
   */
  private TextFont font    = null ;
    
  /**
   * Mode d'affichage du texte.
   */
  private int mode = 0 ;
  
  @Override
  public void release() {
    font = null ;
    color = null ;
  }

  @Override
  public void setColor(RgbColor i_oColor) {
    color = i_oColor ;
  }

  /**
   * Construit une instance de state texte graphique basé sur la font spécifieée.
   * @param i_oFont Une police sous jacente.
   */
  GraphicsState( TextFont i_oFont ) {
    font = i_oFont ;
  }
  
  public TextFont getFont() {
    return font ;
  }
  
  @Override
  public RgbColor getColor() {
    return color ;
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
