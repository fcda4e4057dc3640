package fr.pcsoft.wdjava.core.application;

/**
 * Écouteur de fin d'application enregistré par AppContext.addShutdownListener : le même crochet onShutdown().
 */
public abstract class ShutdownListener extends ApplicationListener
{
}
