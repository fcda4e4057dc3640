package fr.pcsoft.wdjava.ui.navigation;

import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;
import fr.pcsoft.wdjava.ui.Conteneur;

/**
 * Classe de base mémorisant un conteneur et donnant accès à sa fenêtre.
 */
public abstract class WindowHolder {
	private Conteneur container = null;
	protected boolean enabled = true;

	public Fenetre getFenetre() {
		Conteneur cont = getContainer();

		if (cont != null) {
			if(cont.isFenetre()) {
				return (Fenetre)cont;
			} else {
				return (Fenetre)cont.getFenetreMere();
			}
		}

		return null;
	}
	
	/**
	 * Modifie le Container de la classe.
	 */
	public final void setContainer( Conteneur cont)
	{
		container = cont;
	}

	/**
	 * Renvoie le Container de la classe. 
	 * @return Container de la classe.
	 */
	public final Conteneur getContainer()
	{
		return container;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}
}
