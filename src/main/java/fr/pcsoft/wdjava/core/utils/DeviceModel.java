/*
 * Lists device models that are handled differently, each with the android.os.Build.MODEL names
 * that identify it.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Modèles d'appareils qui demandent un traitement particulier, avec leurs noms de modèle (android.os.Build.MODEL).
 */
public enum DeviceModel
{
	GALAXY_SII("GT-I9100", "GT-I9100G", "GT-I9100T", "SGH-I777", "SGH-T989"), NEXUS_5("Nexus 5");

	private final String[] modeles;

	DeviceModel(String... modeles)
	{
		this.modeles = modeles;
	}

	boolean matches(String modele)
	{
		for (String m : modeles) {
			// Matching ignores case; a null model matches nothing, because equalsIgnoreCase(null)
			// is false.
			if (m.equalsIgnoreCase(modele)) {
				return true;
			}
		}
		return false;
	}
}
