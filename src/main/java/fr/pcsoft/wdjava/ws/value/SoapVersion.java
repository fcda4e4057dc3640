/*
 * Two constants, one for each SOAP version, 1.1 and 1.2.
 */
package fr.pcsoft.wdjava.ws.value;

/**
 * Version du protocole SOAP d'un liéage.
 */
public enum SoapVersion
{
	VERSION_11,
	VERSION_12
}
