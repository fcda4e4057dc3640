/*
 * Keeps the application-wide HF registry in a single lazily created instance: data files, queries,
 * connections and configuration entries, each in its own map keyed by the lowercase accent-free
 * name. Files and queries go through register, which sorts them with isRequete. File lookups fall
 * back to queries, and a query not yet in the map is built from the project's description on first
 * request and cached. HFDatabase.openConnexion resolves connection names against the connections
 * registered here.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contexte HF de l'application (singleton) : les fichiers et requêtes ouverts, les connexions et les entrées de la
 * configuration HF. Une requête du projet est créée au premier appel de son nom logique.
 */
public class WDHF_Contexte
{
	/**
	 * The instance is created on the first getInstance call; getInstance is synchronized, so
	 * concurrent first calls receive the same object.
	 */
	private static WDHF_Contexte instance = null;

	private final Map<String, HFDatabase> fichiers = new LinkedHashMap<String, HFDatabase>();
	private final Map<String, HFRequete> requetes = new LinkedHashMap<String, HFRequete>();
	private final Map<String, WDHF_Connexion> connexions = new LinkedHashMap<String, WDHF_Connexion>();
	private final Map<String, Entry> entrees = new LinkedHashMap<String, Entry>();
	private String contexte = "";

	public static synchronized WDHF_Contexte getInstance()
	{
		if (instance == null)
			instance = new WDHF_Contexte();
		return instance;
	}

	private static String normaliser(String nom)
	{
		return StringUtils.removeAccents(nom.toLowerCase());
	}

	//////////////////////////////////////////////////////////////////////////
	// Fichiers
	//////////////////////////////////////////////////////////////////////////
	// Enregistre un fichier (ou une requête) sous son nom logique ; remplace l'existant si demandé
	public void register(HFDatabase fichier, boolean remplacer)
	{
		// Queries go into the query map and other files into the file map. Without remplacer, an
		// existing entry under the same normalised name is kept and the new one is dropped:
		// registering "Client" and then "CLIENT" keeps the first.
		String cle = normaliser(fichier.getLogicalName());
		if (fichier.isRequete()) {
			// The cast relies on isRequete being true only for HFRequete objects.
			if (remplacer || !requetes.containsKey(cle))
				requetes.put(cle, (HFRequete) fichier);
		}
		else if (remplacer || !fichiers.containsKey(cle))
			fichiers.put(cle, fichier);
	}

	public HFDatabase getFichier(String nom)
	{
		// Searches only data files, not queries; a null name gives null.
		return nom == null ? null : fichiers.get(normaliser(nom));
	}

	public HFDatabase getFile(String nom)
	{
		return getFichier(nom);
	}

	// Fichier ou requête de ce nom ; erreur s'il est obligatoire et absent
	public HFDatabase findFichier(String nom, boolean obligatoire)
	{
		// Data files are tried before queries, which may be built from the project, so when a file
		// and a query share a name the file is returned.
		HFDatabase fichier = getFichier(nom);
		if (fichier == null)
			fichier = lookupFichierSecondaire(nom);
		// The error is raised only when the lookup is required; otherwise null is returned.
		if (fichier == null && obligatoire)
			WDErreurManager.raiseError("Fichier ou requête " + nom + " inconnu");
		return fichier;
	}

	public HFDatabase findFile(String nom, boolean obligatoire)
	{
		return findFichier(nom, obligatoire);
	}

	// Fichier d'après un nom déjà en minuscules sans accents
	public HFDatabase lookupFichier(String nomNormalise)
	{
		return fichiers.get(nomNormalise);
	}

	// Source secondaire d'une requête : une requête du projet lue comme un fichier
	public HFDatabase lookupFichierSecondaire(String nom)
	{
		return getRequete(nom);
	}

	// Fichier d'après son nom physique
	public HFDatabase getFichierPhysique(String nomPhysique)
	{
		// Compares each file's SQL name, ignoring case, and the first match in registration order
		// wins. Queries are not searched, and a null argument matches nothing.
		for (HFDatabase fichier : fichiers.values())
			if (fichier.getSqlName(false, null).equalsIgnoreCase(nomPhysique))
				return fichier;
		return null;
	}

	// Répertoire des données HF : celui des fichiers de l'application
	public File getDataDirectory()
	{
		return AppContext.getInstance().getContext().getFilesDir();
	}

	//////////////////////////////////////////////////////////////////////////
	// Requêtes
	//////////////////////////////////////////////////////////////////////////
	// Requête de ce nom logique : celle déjà ouverte, sinon celle que le projet décrit, sinon null
	public HFRequete getRequete(String nom)
	{
		// A null name gives null without consulting the project.
		if (nom == null)
			return null;
		HFRequete requete = requetes.get(normaliser(nom));
		if (requete == null) {
			WDProjet projet = AppContext.getInstance().getProject();
			// When no project is loaded or it has no description of that name, null is returned
			// and nothing is cached, so a later call tries again.
			WDDescRequeteWDR description = projet != null ? projet.getRequeteWDR(nom) : null;
			if (description != null) {
				requete = new HFRequete(description);
				// The query is cached under the normalised name, so later calls and register see
				// the same instance.
				requetes.put(normaliser(nom), requete);
			}
		}
		return requete;
	}

	public HFRequete getQuery(String nom)
	{
		return getRequete(nom);
	}

	//////////////////////////////////////////////////////////////////////////
	// Configuration
	//////////////////////////////////////////////////////////////////////////
	public void addConnection(WDHF_Connexion connexion)
	{
		// A connection with the same normalised name replaces the earlier one; addEntry treats
		// entries the same way.
		connexions.put(normaliser(connexion.getName()), connexion);
	}

	public WDHF_Connexion getConnexion(String nom)
	{
		return nom == null ? null : connexions.get(normaliser(nom));
	}

	public void addEntry(Entry entree)
	{
		entrees.put(normaliser(entree.getName()), entree);
	}

	public void setContext(String contexte)
	{
		this.contexte = contexte;
	}
}
