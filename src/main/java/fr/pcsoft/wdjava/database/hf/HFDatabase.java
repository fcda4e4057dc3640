package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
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

	private final String nomLogique;
	private String nomPhysique = null;
	private boolean nullSupporte = false;
	private boolean found = false;
	private boolean invalid = false;
	private boolean active = false;

	protected Column defaultKey = null;
	protected Map<String, Column> rubriques = new LinkedHashMap<String, Column>();
	protected long handle = -1L;
	protected boolean fileOpen = false;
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
		rubrique.setFichier(this);
		rubrique.setIndex(rubriques.size());
		rubriques.put(normaliser(rubrique.getName()), rubrique);
	}

	public Map<String, Column> getRubriques()
	{
		return rubriques;
	}

	public Map<String, Column> getColumns()
	{
		return rubriques;
	}

	public HFRecordRef findRubrique(String nom)
	{
		return nom == null ? null : rubriques.get(normaliser(nom));
	}

	public HFRecordRef getItem(String nom)
	{
		return findRubrique(nom);
	}

	// Rubrique d'après un nom déjà en minuscules sans accents
	public HFRecordRef getRubriqueNormalisee(String nomNormalise)
	{
		return rubriques.get(nomNormalise);
	}

	public RubriqueBase getRubriqueSansCasseNiAccent(String nom)
	{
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
		for (Column rubrique : rubriques.values())
			if (rubrique.isPrimaryKey())
				return true;
		return false;
	}

	// Clé de parcours par défaut : la rubrique de plus grand poids
	public Column getDefaultKey()
	{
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
		return cle.isComposite() ? cle.getComponents().values().toArray() : new Object[] { cle };
	}

	// Liste SQL des rubriques d'une clé
	public String getKeyExpression(Object[] champs, boolean condPrim)
	{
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
		return "SELECT * FROM " + getSqlName(true, null) + " ORDER BY " + getKeyExpression(getComposantes(rubrique), false);
	}

	// Les valeurs des rubriques sont à relire : elles sont vidées
	public void refreshRubriques()
	{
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
		WDHF_Connexion connexion = isNativeMode() ? null : openConnexion("", false, false);
		return connexion == null ? SQL_STANDARD : connexion.getExecutor();
	}

	public void reportError(WDHF_Connexion connexion, String nom)
	{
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
		return WDHF_Manager.saveContext(this, rubrique);
	}

	void restoreValues(Map<String, WDObjet> valeurs, boolean trouve)
	{
		for (Map.Entry<String, WDObjet> valeur : valeurs.entrySet()) {
			Column rubrique = rubriques.get(valeur.getKey());
			if (rubrique != null)
				rubrique.setValeur(valeur.getValue());
		}
		found = trouve;
	}

	//////////////////////////////////////////////////////////////////////////
	// Cycle de vie
	//////////////////////////////////////////////////////////////////////////
	public void reinit(boolean complet)
	{
		closeNative();
		found = false;
		defaultKey = null;
		if (complet)
			refreshRubriques();
	}

	public boolean close()
	{
		boolean ferme = closeNative();
		fileOpen = false;
		return ferme;
	}

	@Override
	public void release()
	{
		close();
		rubriques.clear();
		defaultKey = null;
		super.release();
	}

	protected HFDatabase createInstance(String nom)
	{
		HFDatabase copie = new HFDatabase(nom);
		copie.setConnexion(nomConnexion);
		copie.setOptions(options);
		return copie;
	}

	// Copie du fichier (description et connexion), sans sa position
	public WDObjet duplicate(boolean premier)
	{
		HFDatabase copie = createInstance(nomLogique);
		copie.nomPhysique = nomPhysique;
		copie.nullSupporte = nullSupporte;
		copie.rubriques.clear();
		for (Iterator<Column> it = rubriques.values().iterator(); it.hasNext();)
			copie.addRubrique(it.next().copy());
		return copie;
	}
}
