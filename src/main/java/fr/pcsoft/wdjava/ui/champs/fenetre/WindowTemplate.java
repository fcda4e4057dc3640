/*
 * Gives a window's template name and lets WindowListener objects register and unregister for its
 * close and activation notices.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * A window as its template ("gabarit") and its window listeners see it.
 */
public interface WindowTemplate {
	String getNomGabarit();

	void ajouterEcouteurFenetre(WindowListener ecouteur);

	void supprimerEcouteurFenetre(WindowListener ecouteur);
}
