package fr.pcsoft.wdjava.ui.navigation;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;

/**
 * Objet gérant la navigation entre les champs d'une fenêtre.
 */
public class FocusNavigator extends WindowHolder {
	public static final FocusNavigator getInstance() 
	{
		if(instance==null)
		{
			instance = new FocusNavigator();
		}
		return instance;		
	}
	/**
	 * Navigation vers le champ précédent.
	 * 
	 * @return true si la navigation a éffectivement eu lieu. (<b>False</b> sinon)
	 */
	public boolean focusPrevious()
	{
		if(enabled) {
			Fenetre fenetre = getFenetre();
			if ( fenetre != null ) {
				Champ champ = fenetre.getChampNavigablePrecedent();
				if ( champ != null ) {
					champ.prendreFocus();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Navigation vers le champ suivant.
	 *
	 * @return true si la navigation a éffectivement eu lieu. (<b>False</b> sinon)
	 */
	public boolean focusNext()
	{

		if(enabled) {
			Fenetre fenetre = getFenetre();
			if ( fenetre != null ) {
				Champ champ = fenetre.getChampNavigableSuivant();
				if ( champ != null ) {
					champ.prendreFocus();
					return true;
				}
			}
		}
		return false;
	}

	private FocusNavigator()
	{
		
	}
	
	protected static FocusNavigator instance=null ;
}
