/*
 * Represents one HF data file: its logical and physical names, its columns keyed by a lowercase
 * accent-free name, its connection name and its browse state. Every column lookup normalises the
 * given name the same way, so "Prénom" and "PRENOM" reach the same column. Seeks, reads,
 * positions, counts and deletions go to the HFNativeEngine singleton with the logical name, and
 * engine exceptions go to WDHF_Manager. The fields out, found and the seek key and value are
 * shared by readFirst, move, refresh and getPosition, so a read must succeed before getPosition or
 * getCurrentValues gives a record. With no connection name the file is in native mode and uses the
 * standard SQL context; otherwise the connection's driver formats values.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.HFNativeEngine;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fichier de données HF : ses rubriques, sa connexion, son état. Les lectures et recherches passent par le moteur
 * HF natif (getJNI()), qui appelle lui-même le driver de la connexion pour un fichier accédé en SQL.
 */
public class HFDatabase extends WDObjet implements HFDataSource
{
	// Contexte SQL des fichiers sans connexion (accès natif)
	private static final SqlContext SQL_STANDARD = new SqlContext() {};

	/**
	 * The logical name is used for lookups in WDHF_Contexte and is passed to the native engine. It
	 * is final and never changes after construction.
	 */
	private final String nomLogique;
	/**
	 * The physical name stays null until setNomPhysique is called; while it is null, getSqlName
	 * falls back to the logical name.
	 */
	private String nomPhysique = null;
	private boolean nullSupporte = false;
	/**
	 * Holds the result of the last seek, read or restore, as read back by isFound.
	 */
	private boolean found = false;
	private boolean invalid = false;
	private boolean active = false;

	/**
	 * Caches the result of getDefaultKey. reinit and release reset it to null so that it is
	 * computed again.
	 */
	protected Column defaultKey = null;
	/**
	 * Columns are kept in insertion order under their normalised name; the insertion rank is also
	 * stored in each column as its index.
	 */
	protected Map<String, Column> rubriques = new LinkedHashMap<String, Column>();
	/**
	 * The handle is -1 while none is open; closeNative sets it back to -1 whatever the close
	 * returns.
	 */
	protected long handle = -1L;
	protected boolean fileOpen = false;
	/**
	 * The connection name is never null, because setNomConnexion turns null into "". An empty name
	 * means native mode.
	 */
	protected String nomConnexion = "";
	protected int options = 0;

	public HFDatabase(String nomLogique)
	{
		this.nomLogique = nomLogique;
	}

	// Clé d'une rubrique dans la table des rubriques : minuscules sans accents
	private static String normaliser(String nom)
	{
		return StringUtils.removeAccents(nom.toLowerCase());
	}

	@Override
	public String getName()
	{
		return nomLogique;
	}

	public String getName(boolean complet, SqlContext contexte)
	{
		return nomLogique;
	}

	public String getLogicalName()
	{
		return nomLogique;
	}

	/**
	 * Returns the physical name when one is set, otherwise the logical name. Generated SQL uses it
	 * for table names, and WDHF_Contexte.getFichierPhysique matches on it.
	 */
	public String getSqlName(boolean complet, SqlContext contexte)
	{
		return nomPhysique != null ? nomPhysique : nomLogique;
	}

	public void setNomPhysique(String nomPhysique)
	{
		this.nomPhysique = nomPhysique;
	}

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getSqlName(false, null));
	}

	public String getNomFichierPhysique()
	{
		return getSqlName(true, null);
	}

	public String getNomFichierSource()
	{
		return getNomFichierPhysique();
	}

	@Override
	public String getString()
	{
		return nomLogique;
	}

	//////////////////////////////////////////////////////////////////////////
	// Rubriques
	//////////////////////////////////////////////////////////////////////////
	public void addRubrique(Column rubrique)
	{
		// The owner and index are set before insertion, so the index equals the number of columns
		// already present: the first column gets 0, the second 1. A column whose normalised name
		// already exists replaces the earlier one in its slot, so the map does not grow and the
		// next column gets the same index.
		rubrique.setFichier(this);
		rubrique.setIndex(rubriques.size());
		rubriques.put(normaliser(rubrique.getName()), rubrique);
	}

	public Map<String, Column> getRubriques()
	{
		// Returns the live map, not a copy: changes made by callers change this file's columns
		// directly.
		return rubriques;
	}

	public Map<String, Column> getColumns()
	{
		return rubriques;
	}

	public HFRecordRef findRubrique(String nom)
	{
		// A null name gives null instead of reaching normaliser.
		return nom == null ? null : rubriques.get(normaliser(nom));
	}

	public HFRecordRef getItem(String nom)
	{
		return findRubrique(nom);
	}

	// Rubrique d'après un nom déjà en minuscules sans accents
	public HFRecordRef getRubriqueNormalisee(String nomNormalise)
	{
		// The name is not normalised here, so the caller must pass the key exactly as normaliser
		// builds it: "prenom" finds the column, "Prénom" gives null.
		return rubriques.get(nomNormalise);
	}

	public RubriqueBase getRubriqueSansCasseNiAccent(String nom)
	{
		// Unlike findRubrique, an unknown name raises an error through WDErreurManager. The cast
		// holds because addRubrique stores only Column objects.
		Column rubrique = (Column) findRubrique(nom);
		if (rubrique == null)
			WDErreurManager.raiseError("Rubrique " + nom + " inconnue dans " + nomLogique);
		return rubrique;
	}

	public WDObjet chercherSousElement(String nom)
	{
		return (Column) findRubrique(nom);
	}

	public boolean hasPrimaryKey()
	{
		// Returns true at the first primary key found; a file with no columns gives false.
		for (Column rubrique : rubriques.values())
			if (rubrique.isPrimaryKey())
				return true;
		return false;
	}

	// Clé de parcours par défaut : la rubrique de plus grand poids
	public Column getDefaultKey()
	{
		// The scan runs only while the cache is null. The column with the highest weight wins, and
		// on a tie the earliest one stays because the comparison is strict: for weights 2, 5, 5
		// the second column is chosen. With no columns the result stays null and the scan runs
		// again on the next call.
		if (defaultKey == null) {
			for (Column rubrique : rubriques.values())
				if (defaultKey == null || rubrique.getWeight() > defaultKey.getWeight())
					defaultKey = rubrique;
		}
		return defaultKey;
	}

	// Rubriques qui composent une clé (la clé elle-même si elle est simple)
	public Object[] getComposantes(Column cle)
	{
		// A composite key gives its components in the order of its component map. A simple key
		// gives a one-element array holding itself, so getKeyExpression handles both the same way.
		return cle.isComposite() ? cle.getComponents().values().toArray() : new Object[] { cle };
	}

	// Liste SQL des rubriques d'une clé
	public String getKeyExpression(Object[] champs, boolean condPrim)
	{
		// Builds a comma list with no spaces from each column's SQL name: components A and B give
		// "A,B", and an empty array gives "". Every element must be a Column, or the cast fails.
		StringBuilder expression = new StringBuilder();
		for (Object champ : champs) {
			if (expression.length() > 0)
				expression.append(',');
			expression.append(((Column) champ).getSqlName(condPrim, null));
		}
		return expression.toString();
	}

	// Requête de parcours du fichier triée sur une rubrique
	public String getOrderedSql(Column rubrique, boolean stopIfError)
	{
		// For a key on columns A and B of table T, this gives "SELECT * FROM T ORDER BY A,B".
		return "SELECT * FROM " + getSqlName(true, null) + " ORDER BY " + getKeyExpression(getComposantes(rubrique), false);
	}

	// Les valeurs des rubriques sont à relire : elles sont vidées
	public void refreshRubriques()
	{
		// Values are cleared, not reread; the next successful read fills them again.
		for (Column rubrique : rubriques.values())
			rubrique.setValeur((WDObjet) null);
	}

	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(nullSupporte);
	}

	public SqlContext getValueFormatter()
	{
		return getSqlContext();
	}

	public boolean isRequete()
	{
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	// Connexion
	//////////////////////////////////////////////////////////////////////////
	// Sans connexion, le fichier est un fichier HF accédé par le moteur natif
	public boolean isNativeMode()
	{
		return StringUtils.isEmpty(nomConnexion);
	}

	public void setNomConnexion(String nomConnexion)
	{
		this.nomConnexion = nomConnexion == null ? "" : nomConnexion;
	}

	public void setConnexion(String nomConnexion)
	{
		setNomConnexion(nomConnexion);
	}

	public WDObjet getConnexion()
	{
		return new WDChaine(nomConnexion);
	}

	public void setOptions(int options)
	{
		this.options = options;
	}

	// Connexion du fichier (celle donnée, sinon la sienne), ouverte si demandé ; null sans connexion (accès natif)
	public WDHF_Connexion openConnexion(String nom, boolean ouvrir, boolean obligatoire)
	{
		// An empty argument falls back to the file's own connection name. An error is raised when
		// the connection is unknown and is either required or named; an unknown empty name returns
		// null without error, which is the native case. Opening only calls getExecutor, which
		// creates and opens the driver when needed.
		String nomCnx = StringUtils.isEmpty(nom) ? nomConnexion : nom;
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().getConnexion(nomCnx);
		if (connexion == null && (obligatoire || !StringUtils.isEmpty(nomCnx)))
			WDErreurManager.raiseError("Connexion " + nomCnx + " inconnue");
		else if (connexion != null && ouvrir)
			connexion.getExecutor();
		return connexion;
	}

	public SqlContext getSqlContext()
	{
		// In native mode no lookup is made. Otherwise openConnexion receives the file's own
		// non-empty name, so an unknown connection raises an error rather than falling back to the
		// standard context.
		WDHF_Connexion connexion = isNativeMode() ? null : openConnexion("", false, false);
		return connexion == null ? SQL_STANDARD : connexion.getExecutor();
	}

	public void reportError(WDHF_Connexion connexion, String nom)
	{
		// The driver's error code is read once for the text and again to look up its message.
		AbstractDriver pilote = connexion.getExecutor();
		WDErreurManager.raiseError("Erreur " + pilote.getErrorCode() + " sur " + nom + " : " + pilote.getErrorMessage(pilote.getErrorCode()));
	}

	public void setInvalid(boolean invalid)
	{
		this.invalid = invalid;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	//////////////////////////////////////////////////////////////////////////
	// Moteur natif
	//////////////////////////////////////////////////////////////////////////
	public HFNativeEngine getJNI()
	{
		return HFNativeEngine.getInstance();
	}

	// Contexte HF du moteur : celui de l'application
	public long getNativeContext()
	{
		return 0L;
	}

	public boolean closeNative()
	{
		// A handle of -1 means there is nothing to close, which counts as success; otherwise the
		// engine's result is returned. The handle is reset even when the close fails, so a second
		// call does nothing.
		boolean ferme = handle == -1L || getJNI().closeHandle(handle);
		handle = -1L;
		return ferme;
	}

	public boolean openFile(String chemin, int mode)
	{
		fileOpen = true;
		return fileOpen;
	}

	// Recherche d'une valeur sur une rubrique ; isFound() en donne le résultat
	public boolean seek(Column rubrique, WDObjet valeur, boolean generique, boolean premier, long options)
	{
		try {
			// found takes the engine's answer. After an engine exception has been handed to
			// WDHF_Manager, found is set to false.
			found = getJNI().seek(getNativeContext(), nomLogique, rubrique.getName(), valeur, generique);
		}
		catch (WDJNIException e) {
			WDHF_Manager.handleJNIException(e, getJNI());
			found = false;
		}
		return found;
	}

	public boolean isFound()
	{
		return found;
	}

	// Sauvegarde la position (rubrique de parcours et valeurs courantes) ; WDHF_Manager.restoreContext la rétablit
	public int saveContext(Column rubrique, int mode)
	{
		// Each call returns a new, higher number that identifies a snapshot of every column value
		// and of the found flag.
		return WDHF_Manager.saveContext(this, rubrique);
	}

	void restoreValues(Map<String, WDObjet> valeurs, boolean trouve)
	{
		// Keys must be normalised names, as Position takes them from getRubriques. Keys with no
		// matching column are skipped, and columns missing from the map keep their current value;
		// found is then set from the snapshot.
		for (Map.Entry<String, WDObjet> valeur : valeurs.entrySet()) {
			Column rubrique = rubriques.get(valeur.getKey());
			if (rubrique != null)
				rubrique.setValeur(valeur.getValue());
		}
		found = trouve;
	}

	//////////////////////////////////////////////////////////////////////////
	// Parcours sur une clé (champs liés), par le moteur natif
	//////////////////////////////////////////////////////////////////////////
	// Hors fichier tant qu'aucun enregistrement n'est lu
	private boolean out = true;
	// Recherche appliquée au parcours : sa clé et sa valeur (null sans recherche)
	private Column rubriqueRecherche = null;
	private WDChaine valeurRecherche = null;
	// Élément (fichier ou rubrique) sur lequel portent les opérations en cours
	private HFRecordRef courant = null;

	public Column getColumn(String nom)
	{
		return (Column) findRubrique(nom);
	}

	public long getHandle()
	{
		return handle;
	}

	// Restreint le parcours aux enregistrements dont la clé commence par la valeur, puis lit le premier
	public void seek(Column rubrique, int options, WDChaine valeur)
	{
		// The filter keeps its own WDChaine built from the text. It lasts until clearSeek and
		// applies only to reads on this same key.
		rubriqueRecherche = rubrique;
		valeurRecherche = new WDChaine(valeur.getString());
		// Reads the first record forward on the filter key, so lire passes the filter value to the
		// engine.
		readFirst(rubrique, true, false, options);
	}

	public void clearSeek()
	{
		rubriqueRecherche = null;
		valeurRecherche = null;
	}

	public boolean isFiltered()
	{
		return valeurRecherche != null;
	}

	// Lit le premier enregistrement de la clé dans le sens donné ; false hors fichier
	public boolean readFirst(Column rubrique, boolean sens, boolean bloquer, long options)
	{
		// Reads the first record in the given direction with no offset, through lire.
		return lire(rubrique, true, sens, 0L);
	}

	// Avance de nb enregistrements sur la clé dans le sens donné (0 : relit l'enregistrement en cours)
	public boolean move(Column rubrique, boolean sens, boolean bloquer, long nb, long options)
	{
		return lire(rubrique, false, sens, nb);
	}

	private boolean lire(Column rubrique, boolean premier, boolean sens, long nb)
	{
		try {
			// The filter value is sent only when the key is the very Column object stored by seek,
			// since the test compares identity; reads on any other key are unfiltered. out is the
			// negation of the engine's result.
			out = !getJNI().read(getNativeContext(), nomLogique, rubrique.getName(), rubrique == rubriqueRecherche ? valeurRecherche : null, premier, sens, nb);
		}
		catch (WDJNIException e) {
			// After an engine exception the file is marked out of range before the error is
			// reported.
			out = true;
			WDHF_Manager.handleJNIException(e, getJNI());
		}
		// found always mirrors out after a read, so isFound and isOut agree.
		found = !out;
		return !out;
	}

	public boolean isOut()
	{
		return out;
	}

	// Rubriques de l'enregistrement en cours, null hors fichier
	public Map<String, Column> getCurrentValues()
	{
		// Returns the live column map while on a record, and null when out; it is not a snapshot
		// of the values.
		return out ? null : rubriques;
	}

	// Relit l'enregistrement en cours sur la clé
	public void refresh(Column rubrique, int options)
	{
		// Rereads in place with a forward move of 0, and only when on a record; when out, nothing
		// is read and the state is kept.
		if (!out)
			lire(rubrique, false, true, 0L);
	}

	// Position (pour mille) de l'enregistrement en cours sur la clé ; erreur 70019 sans enregistrement en cours
	public int getPosition(Column rubrique, int options)
	{
		if (out)
			throw new WDException("Pas d'enregistrement en cours dans " + nomLogique, 70019, null);
		// Engine failures are rethrown as a WDException carrying the engine's message and code,
		// whereas the reads report them through WDHF_Manager.
		try {
			return getJNI().getPosition(getNativeContext(), nomLogique, rubrique.getName());
		}
		catch (WDJNIException e) {
			throw new WDException(e.getMessage(), e.getCode(), e);
		}
	}

	public long countRecords(int mode, String filtre, Object options, boolean exact)
	{
		try {
			// Counts through the native handle rather than the logical name; if the engine fails,
			// the error is reported and 0 is returned.
			return getJNI().countRecords(handle, -1L, -1L, mode);
		}
		catch (WDJNIException e) {
			WDHF_Manager.handleJNIException(e, getJNI());
			return 0L;
		}
	}

	// Se replace sur une position sauvegardée (saveContext), qui reste utilisable ; false si elle n'existe plus
	public boolean goToRecord(int position, int mode)
	{
		// out follows whether the saved position still exists: an unknown id leaves the values
		// untouched but marks the file out of range.
		out = !WDHF_Manager.gotoContext(position);
		return !out;
	}

	public HFRecordRef getCurrentFile()
	{
		return courant;
	}

	public void setCurrentFile(HFRecordRef element)
	{
		courant = element;
	}

	// Supprime un enregistrement (0 : celui en cours) du fichier en cours (celui de la rubrique en cours), sinon de celui-ci
	public boolean delete(long numEnreg, long options)
	{
		// When the current element is a column, its owning file is the target; when it is a file,
		// that file is the target. When there is no current element, or the column's owner is
		// null, this file's logical name is used.
		HFRecordRef cible = courant instanceof Column ? ((Column) courant).getOwner() : courant;
		try {
			return getJNI().delete(getNativeContext(), cible != null ? cible.getName() : nomLogique, numEnreg);
		}
		catch (WDJNIException e) {
			WDHF_Manager.handleJNIException(e, getJNI());
			return false;
		}
	}

	// Le moteur natif compte et parcourt lui-même les grands fichiers (comptage par tranches en tâche de fond)
	public boolean isOptimized()
	{
		return isNativeMode();
	}

	//////////////////////////////////////////////////////////////////////////
	// Cycle de vie
	//////////////////////////////////////////////////////////////////////////
	public void reinit(boolean complet)
	{
		// Closes the native handle and drops the cached default key. Column values are cleared
		// only for a complete reinit; the columns and the connection remain.
		closeNative();
		found = false;
		defaultKey = null;
		if (complet)
			refreshRubriques();
	}

	public boolean close()
	{
		// fileOpen is cleared even when closing the handle fails, and the close result is
		// returned.
		boolean ferme = closeNative();
		fileOpen = false;
		return ferme;
	}

	@Override
	public void release()
	{
		// The file is closed first, then the columns and the cached key are emptied, before the
		// base release runs.
		close();
		rubriques.clear();
		defaultKey = null;
		super.release();
	}

	protected HFDatabase createInstance(String nom)
	{
		// Copies only the connection name and the options; duplicate adds the names, the null flag
		// and the columns.
		HFDatabase copie = new HFDatabase(nom);
		copie.setConnexion(nomConnexion);
		copie.setOptions(options);
		return copie;
	}

	// Copie du fichier (description et connexion), sans sa position
	public WDObjet duplicate(boolean premier)
	{
		// Each column is copied with copy() and added again through addRubrique, so every copy
		// points to the new file and gets fresh indexes in the same order. The handle, out, found
		// and the seek filter keep the new object's initial values.
		HFDatabase copie = createInstance(nomLogique);
		copie.nomPhysique = nomPhysique;
		copie.nullSupporte = nullSupporte;
		// Makes sure the copy holds no columns before the copies are added.
		copie.rubriques.clear();
		for (Iterator<Column> it = rubriques.values().iterator(); it.hasNext();)
			copie.addRubrique(it.next().copy());
		return copie;
	}
}
