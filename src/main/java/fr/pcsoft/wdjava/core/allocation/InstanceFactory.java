package fr.pcsoft.wdjava.core.allocation;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.allocation</code>.
 * </p>
 * <p>
 * Fabrique d'instances d'un type.
 * </p>
 */
public interface InstanceFactory<T>
{
	/**
	 * @return une nouvelle instance.
	 */
	public T create();
}
