package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Procédure WL passée en paramètre pour être rappelée sur un événement (capteur, localisation...).
 * </p>
 */
public interface CallbackReference extends ProcedureReference
{
}
