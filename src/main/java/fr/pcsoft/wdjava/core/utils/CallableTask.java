package fr.pcsoft.wdjava.core.utils;

/**
 * Calcul d'un résultat (voir ResultTask), préparé par prepare().
 */
public abstract class CallableTask<T> extends ResultTask<T>
{
}
