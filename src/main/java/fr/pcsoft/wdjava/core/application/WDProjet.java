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
}
