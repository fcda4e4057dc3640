/*
 * Five constants: NONE plus four exchange patterns.
 */
package fr.pcsoft.wdjava.ws.soap;

/**
 * Modèle d'échange d'une méthode web, selon l'ordre de ses messages d'entrée et de sortie.
 */
public enum Style
{
	NONE,
	ONE_WAY,
	REQUEST_RESPONSE,
	SOLICIT_RESPONSE,
	NOTIFICATION
}
