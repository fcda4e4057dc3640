package fr.pcsoft.wdjava.core.poo;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.poo</code>.
 * </p>
 * <p>
 * Objet alloué dynamiquement : il peut exister sans instance, et s'allouer à la demande (avant d'être rempli par désérialisation, par exemple).
 * </p>
 */
public interface Allocatable
{
	/**
	 * @return vrai si l'instance est allouée.
	 */
	public boolean isAllloue();

	/**
	 * Alloue l'instance si elle ne l'est pas.
	 */
	public void allocate();
}
