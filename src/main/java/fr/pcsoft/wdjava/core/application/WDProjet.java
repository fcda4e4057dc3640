/*
 * Base of a generated project. Subclasses must supply the name, the APK, the splash screen and the
 * query descriptions by logical name; the other methods give defaults that subclasses may
 * override.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

/**
 * Projet généré : son nom, son APK, son écran de lancement et ses requêtes par nom logique.
 */
public abstract class WDProjet
{
	public abstract String getNomProjet();

	public abstract String getNomAPK();

	public abstract IWDSplashScreen getSplashScreen();

	// Description de la requête de ce nom logique, null si le projet n'en a pas
	public abstract WDDescRequeteWDR getRequeteWDR(String nomLogique);

	// Fichier WDM des messages propres au projet, vide s'il n'en a pas
	public String getFichierWDM()
	{
		return "";
	}

	// Paquetage des ressources de l'application (celui de R) : le paquetage du projet sans son sous-paquetage "wdgen"
	public String getPackageRacine()
	{
		String paquetage = getClass().getPackage().getName();
		// ".wdgen" is six characters long, so "a.b.wdgen" gives "a.b"; any other package name
		// comes back unchanged.
		return paquetage.endsWith(".wdgen") ? paquetage.substring(0, paquetage.length() - 6) : paquetage;
	}

	// Thème Material Design (Android 5 et plus) pour les fenêtres
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}

	// Palette de couleurs du gabarit (codes couleur), vide sans gabarit
	public int[] getPaletteCouleurGabarit()
	{
		return new int[0];
	}

	/**
	 * Option linguistique du projet pour une langue (0 = langue courante) : 0 masque de date, 1 masque d'heure,
	 * 2 nom d'une unité de durée (null : le message par défaut), 6 à 9 séparateurs (vide : ceux du système),
	 * 10 nombre de décimales, 11 symbole monétaire (vide : celui du système).
	 */
	public Object getOptionLinguistique(int option, int langue)
	{
		// Only options 0, 1, 2 and 10 have values here. Every other option, including 6 to 9 and
		// 11, gives an empty string, and the language argument is ignored.
		switch (option) {
			case 0:
				return "JJ/MM/AAAA";
			case 1:
				return "HH:MM";
			case 2:
				return null;
			case 10:
				return Integer.valueOf(2);
			default:
				return "";
		}
	}
}
