package fr.pcsoft.wdjava.core.cache;

/**
 * Définit un contrat pour les caches de la bibliothèque.
 * <p>
 * Les implémentations fournissent des stratégies de
 * récupération / éviction distinctes :
 * </p>
 * <ul>
 * <li>{@link LruCache} : cache à éviction LRU (least-recently-used) basé sur
 * un LinkedHashMap en mode accès-ordonné,</li>
 * <li>{@link SoftReferenceCache} : cache utilisant {@link java.lang.ref.SoftReference}
 * pour laisser le GC récupérer les valeurs.</li>
 * </ul>
 *
 * @param <C> type de la clé
 * @param <V> type des valeurs stockées
 */
public interface Cache<C, V>
{
	/**
	 * Récupère la valeur associée à <code>key</code>.
	 */
	V get(C key);

	/**
	 * Associe <code>value</code> à <code>key</code> et renvoie l’éventuelle valeur précédente.
	 */
	V put(C key, V value);

	/**
	 * Vide le cache.
	 */
	void clear();

	/**
	 * Supprime la valeur associée à <code>key</code> et la renvoie (ou {@code null} si absente).
	 */
	V remove(C key);
}
