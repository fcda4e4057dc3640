/*
 * Stands for the decoding of passwords stored in the HF configuration XML file; decode always
 * throws UnsupportedOperationException.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Décodage des mots de passe enregistrés dans le fichier XML de configuration HF (à partir de sa version 2).
 * Cet encodage n'est connu par aucun appelant : il n'est pas disponible ici et decode le signale.
 */
public class Codec
{
	public static byte[] decode(byte[] octets)
	{
		throw new UnsupportedOperationException("the encoding of HF configuration passwords is not available here");
	}
}
