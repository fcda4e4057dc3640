/*
 * Each variable is a single final object created when the class loads, starting empty or at 0. All
 * callers share these same instances.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Variables SQL globales (SQL.MesErreur, SQL.Erreur, SQL.Base, SQL.Connexion) : état de la dernière opération SQL.
 */
public class WDAPISQL
{
	public static final WDObjet MesErreur = new WDChaine("");
	public static final WDObjet Erreur = new WDChaine("");
	public static final WDObjet Base = new WDChaine("");
	public static final WDObjet Connexion = new WDEntier4(0);
}
