package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Contrat pour manipuler un chemin d’objet.
 */
public interface ObjectPath<T>
{
	/**
	 * Retourne le mode d’accès associé au chemin.
	 */
	AccessMode getAccessMode();
	
	/**
	 * Indique si le chemin est résolu.
	 */
	boolean isResolved();
	
	/**
	 * Représentation textuelle du chemin.
	 */
	String text();
	
	/**
	 * Positionne le nom du chemin.
	 *
	 * @param name nouveau nom
	 */
	void setName(String name);
	
	/**
	 * Prépare la cible du chemin.
	 */
	void open();

	/**
	 * Indique si le parcours se fait en ordre croissant.
	 */
	boolean isAscending();
	
	/**
	 * Cible actuellement parcourue.
	 */
	T current();
	
	/**
	 * Valide le chemin.
	 */
	void check() throws WDException;

	/**
	 * Remet la position au début du chemin.
	 */
	void reset();
	
	/**
	 * Avance au prochain élément.
	 */
	void next();
	
	/**
	 * Recule à l’élément précédent.
	 */
	void previous();
	
	/**
	 * Position actuelle.
	 */
	int position();
	
	/**
	 * Libère les ressources associées au chemin.
	 */
	void close();
	
	/**
	 * Résout le chemin pour la cible fournie.
	 *
	 * @param target cible du chemin
	 * @return objet associé au chemin
	 */
	WDObjet resolve(PathTarget target);
	
	/**
	 * Définit l’index associé.
	 */
	void setIndex(int index);
	
	/**
	 * Valeur associée à l’index fourni.
	 */
	Object valueAt(int index);
	
	/**
	 * Définit la clé du chemin.
	 */
	void setKey(String key);
	
	/**
	 * Nombre d’éléments dans le chemin.
	 */
	int size();
	
	/**
	 * Indique si le chemin est valide.
	 */
	boolean isValid();
}
