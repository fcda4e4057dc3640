/*
 * Contract describing one project query: its logical name, its source SQL, and the files it reads,
 * which callers walk by position until a null name.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Description d'une requête du projet : son nom logique, son code SQL d'origine et les fichiers qu'elle lit.
 */
public interface RequeteDescription
{
	String getNomLogique();

	String getCodeSQLOriginal();

	// Nom du fichier source à la position donnée, null après le dernier
	String getNomFichier(int nPosition);

	/**
	 * Alias of the file at the same position as getNomFichier.
	 */
	String getAliasFichier(int nPosition);

	String getNomFichierWDR();
}
