package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Procédure WL à rappeler à la fin d'une opération asynchrone (sélection d'un média, authentification...).
 * </p>
 */
public interface CallbackTarget extends ProcedureReference
{
}
