/*
 * Its constant names prefix AppResources keys, giving keys such as "DEBUG." plus the key.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Groupes de valeurs de configuration de l'application (AppResources).
 */
public enum ResourceKey
{
	BUILD, DEBUG
}
