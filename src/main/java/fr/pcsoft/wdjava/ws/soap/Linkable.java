/*
 * A single callback, link(), with no arguments and no result.
 */
package fr.pcsoft.wdjava.ws.soap;

/**
 * Elément dont les références sont résolues en fin de lecture du WSDL.
 */
public interface Linkable
{
	public void link();
}
