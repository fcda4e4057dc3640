/*
 * Launch screen described as plain values: colour codes, a gradient, resource identifiers for
 * images and texts, the background image display mode and whether a loading animation shows.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de lancement du projet : couleurs (codes couleur), images et textes par identifiant de
 * ressource (0 = aucun).
 */
public interface IWDSplashScreen
{
	int getCouleurFond();

	int getCouleurLibelle();

	IWDDegrade getFondDegrade();

	int getIdImageFond();

	int getIdInfoVersion();

	int getIdLogo();

	int getIdMessageChargement();

	int getIdNomApplication();

	int getModeAffichageImageFond();

	boolean isAvecAnimationChargement();
}
