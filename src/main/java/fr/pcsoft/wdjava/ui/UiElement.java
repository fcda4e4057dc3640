/*
 * Lets persistence code handle windows, columns and fields through one type. The three is* tests
 * tell which kind an element is, and the name, parent window and parent give the element its
 * place.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Élément d'interface dont l'état peut être persisté : fenêtre, champ ou colonne, avec son nom de noeud de persistance.
 */
public interface UiElement
{
	boolean isFenetre();

	boolean isColonne();

	boolean isChamp();

	String getName();

	WDFenetre getFenetreMere();

	// Élément qui contient celui-ci (la table d'une colonne, le conteneur d'un champ)
	Object getPere();

	void setNomNoeudPersistance(String nomNoeud, int typeSupport);
}
