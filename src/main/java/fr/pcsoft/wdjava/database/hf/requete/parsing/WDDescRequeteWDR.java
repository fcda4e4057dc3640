/*
 * Generated query description that turns its source SQL into a tree of clause nodes on first
 * request and can rewrite that SQL with parameter values for a target context. The tree is built
 * once by the subclass's initArbre() and cached in racineArbreSQL; a build failure yields null
 * instead of an exception. genererCodeSQL scans the source text for {Name#n} markers and replaces
 * each with the context's rendering of the matching value. The nested classes are the tree:
 * Requete holds clause nodes (Select, From, Where, GroupBy, OrderBy, Limit), and those hold
 * Rubrique, Fichier, Expression or Parametre elements in the order they were added.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.SqlContext;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description générée d'une requête : son texte SQL et l'arbre de ses clauses, construit à la demande par
 * initArbre().
 */
public abstract class WDDescRequeteWDR implements RequeteDescription
{
	/**
	 * Cache of the tree; stays null after a failed build, so every later call retries initArbre().
	 */
	private Requete racineArbreSQL = null;

	public abstract Requete initArbre() throws WDInvalidSQLException;

	public abstract int getIdWDR();

	// Racine de l'arbre SQL, construite au premier appel ; null si l'arbre ne peut pas être construit
	public Requete getRacineArbreSQL()
	{
		if (racineArbreSQL == null) {
			try {
				racineArbreSQL = initArbre();
			}
			catch (WDInvalidSQLException e) {
				return null;
			}
		}
		return racineArbreSQL;
	}

	// Paramètre du code SQL d'origine : {Nom#position}
	private static final Pattern PARAMETRE = Pattern.compile("\\{([^{}#]+)#\\d+\\}");

	// Code SQL pour le contexte cible : chaque paramètre {Nom#i} remplacé par sa valeur écrite par le contexte (NULL sans valeur)
	public String genererCodeSQL(SqlContext contexte, Map<String, WDObjet> valeurs)
	{
		String sql = getCodeSQLOriginal();
		// Without a value map the source SQL is returned as is, with its {Name#n} markers still in
		// place.
		if (valeurs == null)
			return sql;
		// StringBuffer because Matcher.appendReplacement takes one on every Java version.
		StringBuffer code = new StringBuffer();
		Matcher m = PARAMETRE.matcher(sql);
		while (m.find()) {
			WDObjet valeur = null;
			// Names match ignoring case and surrounding spaces in the marker; if several keys
			// match, the last one met in the map's iteration order wins.
			for (Map.Entry<String, WDObjet> parametre : valeurs.entrySet())
				if (parametre.getKey().equalsIgnoreCase(m.group(1).trim()))
					valeur = parametre.getValue();
			// quoteReplacement keeps '$' or '\' in the rendered value from being read as group
			// references. A marker with no matching key passes null to formatValue.
			m.appendReplacement(code, Matcher.quoteReplacement(contexte.formatValue(null, valeurJava(valeur), 0)));
		}
		m.appendTail(code);
		return code.toString();
	}

	private static Object valeurJava(WDObjet valeur)
	{
		// Turns a WL value into a plain Java value for the context: null, Long, Double or String.
		if (valeur == null || valeur.isValeurNull())
			return null;
		if (valeur.isNumerique())
			return valeur.getDouble() == valeur.getLong() ? (Object) Long.valueOf(valeur.getLong()) : (Object) Double.valueOf(valeur.getDouble());
		return valeur.getString();
	}

	// Noeud de l'arbre qui contient une liste d'éléments (clauses, expressions)
	public static abstract class Noeud
	{
		/**
		 * Elements keep insertion order, so index 0 is the first one added.
		 */
		private final List<Object> elements = new ArrayList<Object>();

		protected void ajouter(Object element)
		{
			elements.add(element);
		}

		public int getNbElement()
		{
			return elements.size();
		}

		public Object getElement(int i)
		{
			return elements.get(i);
		}
	}

	public static class Requete extends Noeud
	{
		private final int type;

		public Requete(int type)
		{
			this.type = type;
		}

		public void ajouterClause(Noeud clause)
		{
			ajouter(clause);
		}

		// Première clause de la classe demandée, null si la requête n'en a pas
		public <T> T getClause(Class<T> classe)
		{
			// Linear scan in clause order; isInstance also matches subclasses of the requested
			// class.
			for (int i = 0; i < getNbElement(); i++) {
				if (classe.isInstance(getElement(i))) {
					return classe.cast(getElement(i));
				}
			}
			return null;
		}
	}

	public static class Select extends Noeud
	{
		private int type;

		public void setType(int type)
		{
			this.type = type;
		}

		public void ajouterElement(Rubrique rubrique)
		{
			ajouter(rubrique);
		}

		public void ajouterElement(Expression expression)
		{
			ajouter(expression);
		}
	}

	public static class From extends Noeud
	{
		public void ajouterElement(Fichier fichier)
		{
			ajouter(fichier);
		}
	}

	public static class Where extends Noeud
	{
		public void ajouterElement(Expression expression)
		{
			ajouter(expression);
		}
	}

	public static class GroupBy extends Noeud
	{
		public void ajouterElement(Rubrique rubrique)
		{
			ajouter(rubrique);
		}
	}

	public static class OrderBy extends Noeud
	{
		// Position du ORDER BY dans le code SQL d'origine, de son début à sa fin
		private final int positionDebut;
		private final int positionFin;

		public OrderBy(int positionDebut, int positionFin)
		{
			this.positionDebut = positionDebut;
			this.positionFin = positionFin;
		}

		public void ajouterElement(Rubrique rubrique)
		{
			ajouter(rubrique);
		}

		public int getPositionDebut()
		{
			return positionDebut;
		}

		public int getPositionFin()
		{
			return positionFin;
		}

		// Alias (ou à défaut nom) du fichier de la première rubrique de tri
		public String getNomOuAliasPremierFichier()
		{
			if (getNbElement() == 0) {
				return null;
			}
			// The cast holds because OrderBy only accepts Rubrique elements through
			// ajouterElement.
			Rubrique rubrique = (Rubrique) getElement(0);
			String alias = rubrique.getAliasFichier();
			// An empty alias counts as missing, so "" falls back to the file name.
			return alias != null && alias.length() > 0 ? alias : rubrique.getNomFichier();
		}
	}

	public static class Limit extends Noeud
	{
		private int type;
		private int nbEnregs;
		private int offset;

		public void setType(int type)
		{
			this.type = type;
		}

		public void setNbEnregs(int nbEnregs)
		{
			this.nbEnregs = nbEnregs;
		}

		public void setOffset(int offset)
		{
			this.offset = offset;
		}

		public int getNbEnregs()
		{
			return nbEnregs;
		}
	}

	public static class Rubrique
	{
		private String nom;
		private String alias;
		private String nomFichier;
		private String aliasFichier;

		public void setNom(String nom)
		{
			this.nom = nom;
		}

		public void setAlias(String alias)
		{
			this.alias = alias;
		}

		public void setNomFichier(String nomFichier)
		{
			this.nomFichier = nomFichier;
		}

		public void setAliasFichier(String aliasFichier)
		{
			this.aliasFichier = aliasFichier;
		}

		public String getNom()
		{
			return nom;
		}

		public String getAlias()
		{
			return alias;
		}

		public String getNomFichier()
		{
			return nomFichier;
		}

		public String getAliasFichier()
		{
			return aliasFichier;
		}
	}

	public static class Fichier
	{
		private String nom;
		private String alias;

		public void setNom(String nom)
		{
			this.nom = nom;
		}

		public void setAlias(String alias)
		{
			this.alias = alias;
		}

		public String getNom()
		{
			return nom;
		}
	}

	public static class Parametre
	{
		private String nom;

		public void setNom(String nom)
		{
			this.nom = nom;
		}

		public String getNom()
		{
			return nom;
		}
	}

	// Expression : opérateur ou fonction appliqué à ses éléments (rubriques, paramètres)
	public static class Expression extends Noeud
	{
		private final int type;
		private final String operateur;
		private final String texte;
		private String alias;
		private final Map<EWDOptionRequete, String> options = new EnumMap<EWDOptionRequete, String>(EWDOptionRequete.class);

		public Expression(int type, String operateur, String texte)
		{
			this.type = type;
			this.operateur = operateur;
			this.texte = texte;
		}

		public void ajouterElement(Rubrique rubrique)
		{
			ajouter(rubrique);
		}

		public void ajouterElement(Parametre parametre)
		{
			ajouter(parametre);
		}

		public void ajouterOption(EWDOptionRequete option, String valeur)
		{
			options.put(option, valeur);
		}

		public void setAlias(String alias)
		{
			this.alias = alias;
		}

		public String getAlias()
		{
			return alias;
		}
	}
}
