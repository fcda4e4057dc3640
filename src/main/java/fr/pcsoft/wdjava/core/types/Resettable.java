package fr.pcsoft.wdjava.core.types;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Variable qui sait revenir à sa valeur initiale (affectation de Null).
 * </p>
 */
public interface Resettable
{
	/**
	 * Remet la variable à sa valeur initiale.
	 */
	public void razVariable();
}
