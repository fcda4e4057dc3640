/*
 * Enum naming the execution platform, with Android as its only value.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Plate-forme d'exécution.
 */
public enum Platform
{
	ANDROID
}
