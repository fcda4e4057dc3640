package fr.pcsoft.wdjava.ui.champs;

/**
 * Élément de champ qui affiche un enregistrement d'une source de données.
 */
public interface RecordItem
{
	/**
	 * @param nRecord position (sauvegardée) de l'enregistrement affiché par l'élément
	 */
	public void setRecord(int nRecord);
}
