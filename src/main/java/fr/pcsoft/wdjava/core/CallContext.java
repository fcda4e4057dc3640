package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Contexte de l'appel d'une fonction WL sur une valeur (passé aux opérations de collection et aux appels de méthode).
 * </p>
 */
public interface CallContext
{
}
