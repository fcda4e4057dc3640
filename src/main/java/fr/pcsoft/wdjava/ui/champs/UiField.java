/*
 * Persistence data a field gives: node name, type of storing medium, and an identifier plus a
 * description checksum that match the field.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UiElement;

/**
 * Champ dont la valeur est persistée : son noeud de persistance, le support qui l'a écrit, et de quoi reconnaître
 * le champ (identifiant et somme de contrôle de sa description).
 */
public interface UiField extends UiElement
{
	String getNomNoeudPersistance();

	int getTypeSupportPersistance();

	long getQUID();

	String getChecksum();
}
