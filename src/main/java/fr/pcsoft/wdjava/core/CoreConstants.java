package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Constantes communes.
 * </p>
 */
public final class CoreConstants
{
	/**
	 * Séparateur interne d'un caractère, qui ne figure pas dans les textes saisis (il encadre par exemple le numéro de série d'un libellé de graphe).
	 */
	public static final String SEPARATOR="\u0001";

	private CoreConstants()
	{
	}
}
