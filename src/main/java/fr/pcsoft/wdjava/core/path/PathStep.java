package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface définissant une étape dans le parcours d’un objet.
 * <p>
 * Chaque étape représente une manière distincte d’avoir accès à une valeur
 * enfant (par exemple une propriété ou un élément) et fournit :
 * </p>
 * <ul>
 * <li>{@link #apply(WDObjet)} pour retourner la valeur associée à l’objet courant,</li>
 * <li>{@link #release()} pour libérer les ressources associées (référence vers la
 *     propriété ou le nom).</li>
 * </ul>
 */
interface PathStep
{
	/**
	 * Applique l’étape sur l’objet fourni et retourne l’objet résolu.
	 */
	WDObjet apply(WDObjet value);
	/**
	 * Libère les ressources associées à l’étape (ex. propriété, nom).
	 */
	void release();
}
