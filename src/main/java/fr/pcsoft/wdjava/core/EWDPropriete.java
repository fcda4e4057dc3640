/*
 * Lists the WL properties that values expose and maps each constant to its WL name, the constant
 * name without PROP_. findProperty normalizes a name written in code so that case, accents and the
 * prefix do not matter, then compares it with each constant's name in declaration order.
 */
package fr.pcsoft.wdjava.core;

import java.text.Normalizer;
import java.util.Locale;

/**
 * <p>
 * Enumération du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Propriétés WL accessibles sur les valeurs par {@link WDObjet#getProp(EWDPropriete)} et {@link WDObjet#setProp(EWDPropriete, WDObjet)}.
 * Le nom WL d'une propriété est celui de la constante sans son préfixe <code>PROP_</code>.
 * </p>
 */
public enum EWDPropriete
{
	PROP_ADRESSE,
	PROP_ATTRIBUT,
	PROP_COULEUR,
	PROP_DATEDEBUT,
	PROP_DATEFIN,
	PROP_DESCRIPTION,
	PROP_DISTANCE,
	PROP_ENCODAGE,
	PROP_EXISTE,
	PROP_HEURE,
	PROP_ID,
	PROP_IGNOREERREUR,
	PROP_JOURDELASEMAINE,
	PROP_JOURDUMOIS,
	PROP_MAJOR,
	PROP_MINOR,
	PROP_MINUTE,
	PROP_MOIS,
	PROP_NAMESPACE,
	PROP_NAMESPACEDECLARE,
	PROP_NOEUDFILS,
	PROP_NOEUDRACINE,
	PROP_NOM,
	PROP_NOMCOMPTE,
	PROP_OCCURRENCE,
	PROP_PORT,
	PROP_PROXIMITE,
	PROP_SOURCEXML,
	PROP_TYPE,
	PROP_TYPECOMPTE,
	PROP_TYPEFIN,
	PROP_URI,
	PROP_UUID,
	PROP_VALEUR,
	PROP_VERSION;

	/**
	 * Préfixe commun des constantes.
	 */
	private static final String PREFIXE="PROP_";

	/**
	 * @return le nom WL de la propriété (ex. "VALEUR").
	 */
	public String getNom()
	{
		// E.g. PROP_JOURDUMOIS gives "JOURDUMOIS".
		return name().substring(PREFIXE.length());
	}

	/**
	 * Recherche une propriété par son nom WL, sans tenir compte de la casse ni des accents.
	 * 
	 * @param pNom nom de la propriété (ex. "Valeur", "JourDuMois").
	 * @param pContexte objet sur lequel porte la propriété (non utilisé pour la recherche, peut être null).
	 * @return la propriété, ou null si aucune ne porte ce nom.
	 */
	public static EWDPropriete findProperty(String pNom, Object pContexte)
	{
		if(pNom==null)
		{
			return null;
		}
		// NFD splits each accented letter into a base letter plus combining marks, which \p{M}
		// removes before upper-casing with Locale.ROOT, so "DateDébut" becomes "DATEDEBUT".
		String lNom=Normalizer.normalize(pNom.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
		// A name already written with the prefix, such as "prop_valeur", is accepted as well.
		if(lNom.startsWith(PREFIXE))
		{
			lNom=lNom.substring(PREFIXE.length());
		}
		for(EWDPropriete lPropriete : values())
		{
			if(lPropriete.getNom().equals(lNom))
			{
				return lPropriete;
			}
		}
		return null;
	}
}
