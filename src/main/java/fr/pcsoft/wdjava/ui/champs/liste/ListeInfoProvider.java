package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.champs.IChamp;

public interface ListeInfoProvider extends IChamp {

	/**
	 * Permet de récupérer un code spécifique sur une case de la liste.
	 * 
	 * @param indice
	 *            Indice de l'item
	 * @param colonne
	 *            Indice de la colonne
	 * @param filtreVal
	 *            Filtre sur la valeur de la case concernée
	 * @return Code spécifique associé à la case
	 * 
	 */
	public int getInfoXY(int indice, int colonne, boolean filtreVal);
}
