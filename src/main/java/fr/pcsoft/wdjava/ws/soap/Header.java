/*
 * Named message description; the no-argument constructor gives an empty name.
 */
package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description du message de sortie associé à une instance web.</p>
 */
public class Header extends NamedComponent2 implements Named
{
	public Header()
	{
		this("");
	}

	public Header(String pName)
	{
		super(pName);
	}
}
