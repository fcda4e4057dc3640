package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Options attachées à une expression de l'arbre d'une requête.
 */
public enum EWDOptionRequete
{
	// L'expression est un élément de la liste du SELECT ; la valeur donne sa position
	SELECT
}
