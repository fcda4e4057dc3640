/*
 * Resolves WL variables by name through reflection. rechercherVariable looks up the first
 * dot-separated segment among the project's fields and passes each following segment to
 * rechercherVariableDans, which walks field by field from a container. findField matches names
 * without regard to case on each class up the hierarchy.
 */
package fr.pcsoft.wdjava.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import fr.pcsoft.wdjava.core.application.AppContext;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Accès aux variables par leur nom (indirection). Une variable globale est un champ public de type WDObjet de la classe
 * du projet ; un membre d'une variable est un champ public de type WDObjet de son objet. Un nom composé "a.b.c" est résolu
 * de proche en proche. La casse n'est pas prise en compte.
 * </p>
 */
public final class WDIndirection
{
	/**
	 * Recherche d'une variable.
	 */
	public static final int VARIABLE=5;
	/**
	 * Recherche d'un conteneur de variables.
	 */
	public static final int CONTENEUR=4;
	/**
	 * Recherche d'une rubrique de fichier.
	 */
	public static final int RUBRIQUE=6;

	private WDIndirection()
	{
	}

	/**
	 * @param pNom nom de la variable, éventuellement composé ("a.b").
	 * @param pOptions {@link #VARIABLE}, {@link #CONTENEUR} ou {@link #RUBRIQUE}.
	 * @return la variable, ou null si aucune ne porte ce nom.
	 */
	public static WDObjet rechercherVariable(String pNom, int pOptions)
	{
		if(pNom==null || pNom.length()==0)
		{
			return null;
		}
		// Only the whole name is trimmed, so spaces around an inner dot stay in a segment and
		// prevent a match.
		final String[] lSegments=pNom.trim().split("\\.");
		final AppContext lApp=AppContext.getInstance();
		final Object lProjet=lApp!=null?lApp.getProject():null;
		WDObjet lObjet=lProjet!=null?findField(lProjet, lSegments[0]):null;
		// The walk stops at the first segment that resolves to null, and that null is returned.
		// pOptions is only passed along.
		for(int i=1;i<lSegments.length && lObjet!=null;i++)
		{
			lObjet=rechercherVariableDans(lSegments[i], lObjet, pOptions);
		}
		return lObjet;
	}

	/**
	 * @param pNom nom du membre, éventuellement composé ("a.b").
	 * @param pConteneur objet dans lequel chercher (null : recherche globale).
	 * @return le membre, ou null si le conteneur n'en a pas de ce nom.
	 */
	public static WDObjet rechercherVariableDans(String pNom, WDObjet pConteneur, int pOptions)
	{
		if(pConteneur==null)
		{
			// A null container turns the call into a global search with the same name and options.
			return rechercherVariable(pNom, pOptions);
		}
		WDObjet lObjet=pConteneur;
		for(String lSegment : pNom.trim().split("\\."))
		{
			if(lObjet==null)
			{
				break;
			}
			lObjet=findField(lObjet, lSegment);
		}
		return lObjet;
	}

	/**
	 * @return la valeur du champ public (ou déclaré dans la classe de l'objet) de type WDObjet nommé pNom, sans tenir compte de la casse.
	 */
	static WDObjet findField(Object pObjet, String pNom)
	{
		// Subclass fields are checked before superclass fields, so a field redeclared lower in the
		// hierarchy hides the one above; Object itself is never scanned.
		for(Class<?> lClasse=pObjet.getClass();lClasse!=null && lClasse!=Object.class;lClasse=lClasse.getSuperclass())
		{
			for(Field lChamp : lClasse.getDeclaredFields())
			{
				// A field of any visibility qualifies if it is not static and its declared type is
				// WDObjet or a subclass of it.
				if(lChamp.getName().equalsIgnoreCase(pNom) && WDObjet.class.isAssignableFrom(lChamp.getType()) && !Modifier.isStatic(lChamp.getModifiers()))
				{
					try
					{
						lChamp.setAccessible(true);
						return (WDObjet) lChamp.get(pObjet);
					}
					catch(ReflectiveOperationException | RuntimeException e)
					{
						// A failed reflective read is reported as null, the same result as a
						// missing field.
						return null;
					}
				}
			}
		}
		return null;
	}
}
