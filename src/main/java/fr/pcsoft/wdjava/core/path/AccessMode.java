/*
 * Two constants naming how a bound data source is read: MEMORY has ordinal 0 and DIRECT_ACCESS has
 * ordinal 1.
 */
package fr.pcsoft.wdjava.core.path;

/**
 * <p>
 * Enumération du package <code>fr.pcsoft.wdjava.core.path</code>.
 * </p>
 * <p>
 * Mode d'accès d'une source de données liée : en mémoire (tableau, collection) ou par accès direct au fichier.
 * </p>
 */
public enum AccessMode
{
	MEMORY,
	DIRECT_ACCESS
}
