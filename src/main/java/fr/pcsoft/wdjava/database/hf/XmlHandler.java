/*
 * Contract for handlers that parse an HF XML configuration file; reset() frees whatever the
 * handler kept.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Gestionnaire d'analyse d'un fichier XML de configuration HF ; reset() libère ce qu'il a gardé.
 */
public interface XmlHandler
{
	void reset();
}
