package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.parcours</code>.
 * </p>
 * <p>
 * Boucle POUR TOUT en cours : <code>while(p.testParcours()) {...}</code>. La boucle se termine d'elle-même quand il n'y a plus d'élément ;
 * {@link #finParcours()} la termine avant.
 * </p>
 */
public interface IWDParcours
{
	/**
	 * Passe à l'élément suivant (au premier lors du premier appel) et affecte les variables de la boucle.
	 * 
	 * @return faux quand il n'y a plus d'élément.
	 */
	public boolean testParcours();

	/**
	 * Termine le parcours.
	 */
	public void finParcours();

	/**
	 * @return l'élément courant.
	 */
	public Object getElementCourant();

	/**
	 * @return la variable de parcours.
	 */
	public WDObjet getVariableParcours();

	/**
	 * @return la valeur parcourue.
	 */
	public WDObjet getSource();
}
