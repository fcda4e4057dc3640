package fr.pcsoft.wdjava.print;

/**
 * Procédure rappelée par l'imprimante pendant l'impression.
 */
public interface PrintCallback
{
}
