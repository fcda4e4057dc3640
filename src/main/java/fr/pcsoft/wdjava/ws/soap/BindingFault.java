/*
 * Fault description of a binding operation, always built with an empty name.
 */
package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description d'une erreur (fault) d'une méthode web du liéage.</p>
 */
public class BindingFault extends NamedComponent
{
	public BindingFault()
	{
		super("");
	}
}
