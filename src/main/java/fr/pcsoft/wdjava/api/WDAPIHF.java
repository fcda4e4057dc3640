/*
 * Language functions backed by the native HF engine. hErreurInfo formats the engine's last error.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.HFNativeEngine;

/**
 * Fonctions HF du langage : les classes qui en dépendent la nomment dans leurs @Dependencies.
 */
public class WDAPIHF
{
	// HErreurInfo : description de la dernière erreur du moteur HF (vide sans erreur)
	public static WDObjet hErreurInfo(int info)
	{
		HFNativeEngine moteur = HFNativeEngine.getInstance();
		// Error code 0 gives "". Otherwise the message is followed by the code, so message "x"
		// with code 12 gives "x (12)".
		return new WDChaine(moteur.getLastErrorCode() == 0 ? "" : moteur.getLastErrorMessage() + " (" + moteur.getLastErrorCode() + ")");
	}
}
