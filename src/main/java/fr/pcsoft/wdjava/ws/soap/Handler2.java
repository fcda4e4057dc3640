/*
 * Named WSDL component whose no-argument constructor starts it with an empty name.
 */
package fr.pcsoft.wdjava.ws.soap;

public class Handler2 extends NamedComponent2
{
	public Handler2()
	{
		this("");
	}

	public Handler2(String pName)
	{
		super(pName);
	}
}
