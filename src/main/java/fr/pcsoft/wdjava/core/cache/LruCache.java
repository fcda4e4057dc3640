package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache en mémoire implémentant une stratégie de récupération LRU (Least
 * Recently Used).
 * <p>
 * Cette classe s’appuie sur un {@link LinkedHashMap} configuré en mode
 * "accès-ordonné" pour préserver l’ordre d’utilisation des entrées. L’éviction
 * se déclenche automatiquement lors d’un ajout : les entrées les moins
 * récemment utilisées sont retirées tant que la taille maximale est dépassée.
 * </p>
 * <p>
 * Les méthodes {@link #get(Object)}, {@link #put(Object, Object)} et
 * {@link #remove(Object)} sont synchronisées sur l’instance. La taille
 * « occupée » est maintenue de façon
 * incrémentale à l’aide de {@link #sizeOf(Object, Object)} (qu’on peut
 * surcharger pour pondérer par exemple le poids des valeurs) ; elle est
 * remise à jour à chaque insertion ou suppression.
 * </p>
 * <p>
 * Les hooks {@link #entryRemoved(Object)} et {@link #sizeOf(Object, Object)}
 * sont exposés en protected afin de permettre de la personnalisation simple
 * lors de la dérivation de la classe.
 * </p>
 *
 * @param <C> type de la clé
 * @param <V> type des valeurs stockées
 */
public class LruCache<C, V> implements Cache<C, V>
{
	private static final String[] MESSAGES = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	// Entrées du cache, en ordre d'accès
	private final LinkedHashMap<C, V> map;
	// Mémorise l'actuelle taille utilisée par le cache
	private int							size		= 0;
	/** Taille maximale autorisée */
	private int							maxSize	= 0;

	/**
	 * Cette méthode est appelée par le cache lorsqu’une entrée est évincée
	 * (supprimée pour libérer de l’espace), supprimée via
	 * {@link #remove(Object)} ou remplacée via {@link #put(Object, Object)}.
	 * <p>
	 * Une sous-classe pourra surcharger cette méthode pour implémenter des
	 * traitements tels que :
	 * </p>
	 * <ul>
	 * <li>libérer des ressources associées à la valeur supprimée,</li>
	 * <li>écrire la valeur dans une autre ressource (disque, base de
	 * données...),</li>
	 * <li>journaliser l’éviction,</li>
	 * <li>etc.</li>
	 * </ul>
	 *
	 * @param value la valeur qui a été évincée du cache
	 */
	protected void entryRemoved(V value)
	{
	}

	/**
	 * Supprime et retourne la valeur associée à la clé donnée.
	 *
	 * <p>
	 * Appelle <code>{@link #entryRemoved(Object)}</code> si
	 * elle existe. La méthode adapte la taille courante utilisée en soustrayant
	 * le poids retourné par {@link #sizeOf(Object, Object)}.
	 * </p>
	 *
	 * @param key la clé du paramètre à supprimer
	 * @return la valeur associée à cette clé, ou {@code null} si absente
	 */
	@Override
	public V remove(C key)
	{
		if (key == null)
			return null;
		V result = null;
		synchronized (this)
		{
			result = this.map.remove(key);
			if (result != null)
				this.size -= this.sizeOf(key, result);
		}
		if (result != null)
			this.entryRemoved(result);
		return result;
	}

	/**
	 * Supprime les entrées de la map jusqu’à ce que le total géré soit inférieur
	 * ou égal à la taille maximale autorisée.
	 */
	private void trimToSize()
	{
		while (true)
		{
			C key;
			V value;
			synchronized (this)
			{
				{
					boolean inconsistent = this.size < 0 || (this.map.isEmpty() && this.size != 0);
					DebugLog.check(inconsistent, MESSAGES[1]);
					if (inconsistent)
					{
						this.size = 0;
						this.map.clear();
						return;
					}
				}
				if (this.size <= this.maxSize || this.map.isEmpty())
					break;

				Map.Entry<C, V> next = this.map.entrySet().iterator().next();
				key = next.getKey();
				value = next.getValue();
				this.map.remove(key);
				this.size -= this.sizeOf(key, value);
			}

			this.entryRemoved(value);
		}
	}

	/**
	 * Retourne la valeur stockée pour la clé donnée ou {@code null} si absente.
	 *
	 * <p>
	 * L’appel marque l’entrée comme récemment utilisée (LRU).
	 * </p>
	 *
	 * @param key la clé recherchée
	 * @return la valeur associée à la clé, ou {@code null}
	 */
	@Override
	public V get(C key)
	{
		if (key == null)
			return null;
		synchronized (this)
		{
			return this.map.get(key);
		}
	}

	/**
	 * Construit un LruCache dont la capacité en « poids » est initialement
	 * fixée à {@code maxSize}.
	 * <p>
	 * La représentation caches interne est un {@link LinkedHashMap} avec
	 * facteur de charge 0.75 et accès-ordonné. Les mises à jour de
	 * <i>size</i> reposent sur {@link #sizeOf(Object, Object)} de sorte
	 * qu’une sous-classe peut pondérer différemment les entrées.
	 * </p>
	 *
	 * @param maxSize la capacité maximale autorisée (en unités de poids)
	 */
	public LruCache(int maxSize)
	{
		DebugLog.check(maxSize, 0L, MESSAGES[0]);
		this.maxSize = maxSize;
		this.map = new LinkedHashMap<C, V>(0, 0.75f, true);
	}

	/**
	 * Renvoie le poids d’une entrée. Par défaut, chaque entrée pèse 1 (LRU par
	 * nombre d’éléments).
	 * <p>
	 * Surcharger pour utiliser un poids en octets, etc.
	 * </p>
	 *
	 * @param key clé de l’entrée
	 * @param value valeur de l’entrée
	 * @return le poids de cette entrée
	 */
	protected int sizeOf(C key, V value)
	{
		return 1;
	}

	/**
	 * Associe la <code>value</code> spécifiée à la <code>key</code> spécifiée
	 * dans le cache.
	 * <p>
	 * Si une entrée avec la <code>key</code> spécifiée existe déjà, sa
	 * <code>value</code> précédente est mise à jour avec la nouvelle
	 * <code>value</code>.<br>
	 * Appelle <code>{@link #entryRemoved(Object)}</code> si cette entrée
	 * remplace une valeur précédente.
	 * <p>
	 *
	 * @param key Clé.
	 * @param value Valeur.
	 * @return Valeur précédente stockée pour la clé en cours, ou <code>null</code> si elle n'existe pas.
	 */
	@Override
	public V put(C key, V value)
	{
		boolean nullEntry = key == null || value == null;
		DebugLog.check(nullEntry, MESSAGES[2]);
		if (nullEntry)
			return null;
		V previous;
		synchronized (this)
		{
			this.size += Math.abs(this.sizeOf(key, value));
			previous = this.map.put(key, value);
			if (previous != null)
				this.size -= Math.abs(this.sizeOf(key, previous));
		}
		if (previous != null)
			this.entryRemoved(previous);
		this.trimToSize();
		return previous;
	}

	@Override
	public void clear()
	{
		if (this.map != null)
			this.map.clear();
		this.size = 0;
	}

	/**
	 * Méthode de décodage simple
	 */
	private static String decode(char[] b)
	{
		for (int i = 0, length = b.length; length > i; i++)
		{
			switch (i % 5)
			{
				case 0 :
					b[i] ^= 116;
					break;
				case 1 :
					b[i] ^= 16;
					break;
				case 2 :
					b[i] ^= 31;
					break;
				case 3 :
					b[i] ^= 122;
					break;
				default :
					b[i] ^= 5;
					break;
			}
		}
		return new String(b).intern();
	}

	/**
	 * Méthode de conversion
	 */
	private static char[] toChars(String data)
	{
		char[] result = data.toCharArray();
		if (result.length < 2)
			result[0] ^= 5;
		return result;
	}
}
