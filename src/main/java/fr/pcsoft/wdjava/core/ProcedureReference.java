package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Procédure WL désignée par son nom.
 * </p>
 */
public interface ProcedureReference extends Callback
{
	/**
	 * @return le nom de la procédure.
	 */
	public String getName();

	/**
	 * @return le nombre de paramètres attendus, -1 s'il est variable.
	 */
	public int getParameterCount();
}
