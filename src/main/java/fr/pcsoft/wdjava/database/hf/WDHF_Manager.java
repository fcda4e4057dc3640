/*
 * Keeps numbered snapshots of a file's column values and found flag in a static table, and reports
 * native engine errors through WDErreurManager. HFDatabase.saveContext creates a snapshot.
 * restoreContext applies it and removes it, gotoContext applies it and keeps it, and freePosition
 * removes it without applying it. All access to the table is synchronized.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.HFNativeEngine;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gestion HF commune : erreurs du moteur natif, sauvegarde et restauration des positions de parcours.
 */
public class WDHF_Manager
{
	// Position sauvegardée : le fichier, ses valeurs courantes et son état de recherche
	private static class Position
	{
		final HFDatabase fichier;
		final Map<String, WDObjet> valeurs = new LinkedHashMap<String, WDObjet>();
		final boolean trouve;

		Position(HFDatabase fichier)
		{
			this.fichier = fichier;
			// Values are stored through getClone under the same normalised keys that restoreValues
			// looks up, so a snapshot is restored onto the same columns.
			for (Map.Entry<String, Column> rubrique : fichier.getRubriques().entrySet())
				valeurs.put(rubrique.getKey(), rubrique.getValue().getValeur().getClone());
			this.trouve = fichier.isFound();
		}
	}

	private static final Map<Integer, Position> positions = new HashMap<Integer, Position>();
	private static int dernierePosition = 0;

	static synchronized int saveContext(HFDatabase fichier, Column rubrique)
	{
		// Numbers start at 1 and only increase, so concurrent saves get distinct numbers. A
		// snapshot stays in the table until restoreContext or freePosition removes it.
		positions.put(++dernierePosition, new Position(fichier));
		return dernierePosition;
	}

	// Rétablit une position sauvegardée puis l'oublie
	public static synchronized void restoreContext(int id, int mode)
	{
		// An unknown or already restored id does nothing.
		Position position = positions.remove(id);
		if (position != null)
			position.fichier.restoreValues(position.valeurs, position.trouve);
	}

	// Rétablit une position sauvegardée sans l'oublier ; false si elle n'existe plus
	public static synchronized boolean gotoContext(int id)
	{
		Position position = positions.get(id);
		if (position != null)
			position.fichier.restoreValues(position.valeurs, position.trouve);
		return position != null;
	}

	// Oublie une position sauvegardée
	public static synchronized void freePosition(int id)
	{
		positions.remove(id);
	}

	public static void handleJNIException(WDJNIException e, HFNativeEngine moteur)
	{
		// The message and code are combined as "message (code)"; the engine argument is not
		// consulted here.
		WDErreurManager.raiseError(e.getMessage() + " (" + e.getCode() + ")");
	}

	// Erreur de la dernière opération du moteur
	public static void handleError(HFNativeEngine moteur)
	{
		WDErreurManager.raiseError(moteur.getLastErrorMessage() + " (" + moteur.getLastErrorCode() + ")");
	}
}
