package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Implémentation de cache utilisant des {@link java.lang.ref.SoftReference soft references}.
 * <p>
 * Les valeurs stockées sont retenues tant que la mémoire le permet.
 * </p>
 */
public class SoftReferenceCache<C, V> implements Cache<C, V>
{
	private static final String MESSAGE = SoftReferenceCache.decode(SoftReferenceCache.toChars(""));

	private final HashMap<C, SoftReference<V>> map;

	/** Constructeur par défaut. */
	public SoftReferenceCache()
	{
		this.map = new HashMap<C, SoftReference<V>>();
	}

	/**
	 * Associe <code>value</code> à <code>key</code> en enveloppant la valeur dans une {@link java.lang.ref.SoftReference soft reference}.
	 * <p>
	 * Renvoie la valeur précédente si elle n’a pas encore été récupérée par le GC.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public V put(C key, V value)
	{
		boolean nullEntry = key == null || value == null;
		DebugLog.check(nullEntry, MESSAGE);
		if (nullEntry)
			return null;
		V old = null;
		synchronized (this)
		{
			SoftReference<V> ref;
			if (this.map.containsKey(key))
			{
				ref = this.map.get(key);
				old = ref.get();
			}
			this.map.put(key, new SoftReference<V>(value));
		}
		return old;
	}

	/**
	 * Supprime et retourne la valeur associée à <code>key</code>.
	 * <p>
	 * La {@link java.lang.ref.SoftReference soft reference} correspondante est également retirée du cache.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public V remove(C key)
	{
		if (key == null)
			return null;
		V old = null;
		synchronized (this)
		{
			SoftReference<V> ref;
			if (this.map.containsKey(key))
			{
				ref = this.map.remove(key);
				old = ref.get();
			}
		}
		return old;
	}

	@Override
	public void clear()
	{
		if (this.map != null)
			this.map.clear();
	}

	/**
	 * Récupère la valeur associée à <code>key</code>.
	 * <p>
	 * Une {@link java.lang.ref.SoftReference soft reference} est utilisée pour chaque valeur afin de laisser la JVM récupérer l’objet si
	 * nécessaire. L’accès est synchronisé.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public V get(C key)
	{
		if (key == null)
			return null;
		synchronized (this)
		{
			if (this.map.containsKey(key))
			{
				SoftReference<V> ref = this.map.get(key);
				return ref.get();
			}
			return null;
		}
	}
	
	private static String decode(char[] b)
	{		
		for (int i=0, length=b.length;length>i;i++)
		{
			switch (i%5)
			{
				case 0:
					b[i] ^= 57;
					break;
				case 1:
					b[i] ^= 94;
					break;				
				case 2:
					b[i] ^= 52;
					break;				
				case 3:
					b[i] ^= 36;
					break;
				default:
					b[i] ^= 56;
					break;
			}
		}
		return new String(b).intern();
	}
	
	private static char[] toChars(String data)
	{
		char[] result = data.toCharArray();
		if (result.length < 2)
			result[0] ^= 56;
		return result;
	}

}
