package fr.pcsoft.wdjava.ui.champs;

/**
 * Contrôle de saisie sur lequel agissent les filtres et les masques de saisie (fr.pcsoft.wdjava.ui.filter).
 */
public interface SaisieControl
{
	/** @return le texte affiché dans le contrôle. */
	String getTexteAffiche();

	/** @return le début de la sélection dans le texte affiché. */
	int getDebutSelection();

	/** @return la fin de la sélection dans le texte affiché. */
	int getFinSelection();

	/** Modifie la valeur interne (non formatée) du contrôle. */
	void modifValeurInterne( String valeur );

	/** Sélectionne tout le texte affiché. */
	void selectionnerTout();

	/** @return <code>true</code> si le focus passe au contrôle suivant quand la saisie est complète. */
	boolean isFinSaisieAutomatique();

	/** @return <code>true</code> si une valeur nulle s'affiche vide. */
	boolean isMiseABlancSiZero();
}
