/*
 * DOCUMENT makes WDWSClient qualify and wrap parts; RPC unwraps the reply.
 */
package fr.pcsoft.wdjava.ws.soap;

/**
 * Style WSDL d'un liéage ou d'une méthode web.
 */
public enum BindingStyle
{
	DOCUMENT,
	RPC
}
