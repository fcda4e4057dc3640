/*
 * Single-method contract through which callers ask a storage to write out its pending content.
 */
package fr.pcsoft.wdjava.persistence;

/**
 * Support de persistance courant : flush() écrit ce qui est en attente.
 */
public interface PersistenceHandle
{
	void flush();
}
