/*
 * Holds the description of one HF item and its current WL value. The description covers the type
 * code, size, key and null options, alias and owning file. The name methods build plain, qualified
 * and SQL forms from name, alias, nomFichier and the owning HFDatabase. convert turns a WL value
 * into a Long, a Double, binary data or a String, depending on which type table holds the type
 * code. copy duplicates the description with a fresh empty value.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rubrique d'un fichier ou d'une requête HF : sa description (type, taille, clé, options) et sa valeur courante.
 */
public class Column extends RubriqueBase implements HFRecordRef
{
	// Types dont la valeur est un entier, un réel ou un binaire (les autres sont du texte)
	private static final int[] TYPES_ENTIERS = { 3, 4, 5, 9, 24, 25, 26, 27, 36, 37, 38 };
	/**
	 * convert checks the integer table first, then this one, then the binary one.
	 */
	private static final int[] TYPES_REELS = { 6, 7, 41, 100 };
	private static final int[] TYPES_BINAIRES = { 28, 30 };

	/**
	 * The item's own name; getName returns it only when alias is null or empty.
	 */
	private String name;
	private String alias = null;
	/**
	 * Logical file name used in qualified names, kept apart from fichier, which getSqlName uses.
	 */
	private String nomFichier = null;
	private final int type;
	private long taille = 0L;
	private HFDatabase fichier = null;
	/**
	 * Starts as an empty WDChaine and is never null: setValeur replaces null with a new one.
	 */
	private WDObjet valeur = new WDChaine();
	private boolean ascending = true;

	private Object defaultValue = null;
	private boolean defaultNull = false;
	private boolean ignoreDefault = false;
	private boolean nullable = true;
	private boolean required = false;
	private boolean autoIncrement = false;
	private boolean virtual = false;
	private boolean excluded = false;
	private boolean multiValue = false;
	private boolean primaryKey = false;
	private boolean unique = false;
	private int indexType = 0;
	private int index = 0;
	private int searchRule = 2;
	/**
	 * Parts of a composite key by name, in insertion order; a non-empty map makes isComposite
	 * true.
	 */
	private final Map<String, Column> components = new LinkedHashMap<String, Column>();

	public Column(String name)
	{
		// Type 0, which convert treats as text.
		this(name, 0);
	}

	public Column(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	// Copie de la description, avec une valeur vide
	public Column copy()
	{
		// The value and the cache are not carried over: the copy starts with an empty WDChaine and
		// an empty cache.
		Column copie = new Column(name, type);
		copie.alias = alias;
		copie.nomFichier = nomFichier;
		copie.taille = taille;
		// The owning file is the same object in both columns.
		copie.fichier = fichier;
		copie.ascending = ascending;
		copie.defaultValue = defaultValue;
		copie.defaultNull = defaultNull;
		copie.ignoreDefault = ignoreDefault;
		copie.nullable = nullable;
		copie.required = required;
		copie.autoIncrement = autoIncrement;
		copie.virtual = virtual;
		copie.excluded = excluded;
		copie.multiValue = multiValue;
		copie.primaryKey = primaryKey;
		copie.unique = unique;
		copie.indexType = indexType;
		copie.index = index;
		copie.searchRule = searchRule;
		// The component Column objects are shared, so a change to one part shows in both copies.
		copie.components.putAll(components);
		return copie;
	}

	// Valeurs de la rubrique gardées par position sauvegardée (champs liés)
	private final Map<Integer, WDObjet> cache = new HashMap<Integer, WDObjet>();

	/**
	 * The live map is returned; callers fill and clear it directly.
	 */
	public Map<Integer, WDObjet> getCache()
	{
		return cache;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Stores the result of valeur.getValeur() rather than the object passed in; null becomes
		// an empty WDChaine.
		this.valeur = valeur == null ? new WDChaine() : valeur.getValeur();
	}

	@Override
	public String getString()
	{
		return valeur.getString();
	}

	// Fichier propriétaire de la rubrique
	public HFDatabase getOwner()
	{
		return fichier;
	}

	public void setFichier(HFDatabase fichier)
	{
		this.fichier = fichier;
	}

	@Override
	public String getName()
	{
		// An empty alias falls back to the name.
		return alias != null && alias.length() > 0 ? alias : name;
	}

	public String getName(boolean complet, SqlContext contexte)
	{
		// With nomFichier "F" and alias "N", the complete name is "F.N".
		return complet && nomFichier != null ? nomFichier + "." + getName() : getName();
	}

	public String getSqlName(boolean complet, SqlContext contexte)
	{
		// Joins the owner's SQL name, a dot and the item's own name, never the alias.
		return complet && fichier != null ? fichier.getSqlName(false, contexte) + "." + name : name;
	}

	// Nom qualifié par le fichier d'origine (nom logique du fichier, puis nom de la rubrique)
	public String getQualifiedName(boolean sansAccent, SqlContext contexte)
	{
		// Uses the item's own name, never the alias: nomFichier "F" and name "Nom" give "F.Nom".
		String nom = nomFichier != null ? nomFichier + "." + name : name;
		return sansAccent ? StringUtils.removeAccents(nom) : nom;
	}

	// Expression de la rubrique dans une liste de SELECT
	public String getSqlExpression(boolean sansAccent)
	{
		String expression = getQualifiedName(false, null);
		// AS is added only for an alias that differs from the name ignoring case: name "Nom" with
		// alias "N" gives "F.Nom AS N", while alias "NOM" gives just "F.Nom".
		if (alias != null && alias.length() > 0 && !alias.equalsIgnoreCase(name))
			expression += " AS " + alias;
		return sansAccent ? StringUtils.removeAccents(expression) : expression;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public void setNomFichier(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}

	public void setTaille(long taille)
	{
		this.taille = taille;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * taille is a long, narrowed to int here.
	 */
	public int getSize()
	{
		return (int) taille;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public boolean isDefaultNull()
	{
		return defaultNull;
	}

	public boolean ignoresDefault()
	{
		return ignoreDefault;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public boolean isNotNull()
	{
		return !nullable;
	}

	public boolean isRequired()
	{
		return required;
	}

	public boolean isAutoIncrement()
	{
		return autoIncrement;
	}

	public boolean isVirtual()
	{
		return virtual;
	}

	public boolean isExcluded()
	{
		return excluded;
	}

	public boolean isMultiValue()
	{
		return multiValue;
	}

	public boolean isPrimaryKey()
	{
		return primaryKey;
	}

	public boolean isUnique()
	{
		return unique;
	}

	public int getIndexType()
	{
		return indexType;
	}

	public boolean isIndexed()
	{
		// A unique column counts as indexed even when indexType is 0.
		return indexType != 0 || unique;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Package-private, so only classes in this package can set the position.
	 */
	void setIndex(int index)
	{
		this.index = index;
	}

	public boolean isComposite()
	{
		return !components.isEmpty();
	}

	public Map<String, Column> getComponents()
	{
		return components;
	}

	// Poids de la rubrique comme clé de parcours : clé primaire, puis clé unique, puis clé avec doublons
	public int getWeight()
	{
		// A primary key gives 3 whatever unique holds; a unique key gives 2; a non-zero indexType
		// alone gives 1; anything else gives 0.
		return primaryKey ? 3 : (unique ? 2 : (isIndexed() ? 1 : 0));
	}

	public int getSearchRule()
	{
		return searchRule;
	}

	// Valeur WL convertie dans le type Java de la rubrique
	public Object convert(WDObjet valeur)
	{
		// A null reference and a WL null value both give a Java null.
		if (valeur == null || valeur.isValeurNull())
			return null;
		if (contient(TYPES_ENTIERS, type))
			return Long.valueOf(valeur.getLong());
		if (contient(TYPES_REELS, type))
			return Double.valueOf(valeur.getDouble());
		if (contient(TYPES_BINAIRES, type))
			return valeur.getDonneeBinaire();
		// A type code in none of the tables, including 0, is passed as text.
		return valeur.getString();
	}

	private static boolean contient(int[] types, int type)
	{
		// Linear scan; the largest table holds eleven codes.
		for (int t : types)
			if (t == type)
				return true;
		return false;
	}
}
