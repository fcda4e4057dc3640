/*
 * Maps each key to an ArrayList of values and keeps the keys in insertion order through a
 * LinkedHashMap. add creates a key's list on first use. set removes the key before adding, so a
 * replaced key moves to the end of the key order. getList and iteration expose the live lists, so
 * changes made through them alter the map.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table à plusieurs valeurs par clé, dans l'ordre d'ajout des clés.
 */
public class ListMap<K, V> implements Iterable<Map.Entry<K, List<V>>>
{
	private final LinkedHashMap<K, List<V>> map;

	public ListMap()
	{
		map = new LinkedHashMap<K, List<V>>();
	}

	public ListMap(int nCapacite)
	{
		// The capacity is raised to at least 1, so a zero or negative request is still accepted by
		// LinkedHashMap.
		map = new LinkedHashMap<K, List<V>>(Math.max(nCapacite, 1));
	}

	// Ajoute la valeur à celles de la clé
	public void add(K cle, V valeur)
	{
		List<V> liste = map.get(cle);
		if (liste == null) {
			liste = new ArrayList<V>();
			map.put(cle, liste);
		}
		liste.add(valeur);
	}

	public void addAll(K cle, Collection<? extends V> valeurs)
	{
		for (V valeur : valeurs) {
			add(cle, valeur);
		}
	}

	// Remplace les valeurs de la clé par celle-ci
	public void set(K cle, V valeur)
	{
		// Removing first drops the old values and also the key's place: with keys a then b, set(a,
		// x) leaves the order b, a.
		map.remove(cle);
		add(cle, valeur);
	}

	public void put(K cle, V valeur)
	{
		set(cle, valeur);
	}

	public void remove(K cle)
	{
		map.remove(cle);
	}

	// Les valeurs de la clé (la liste elle-même, modifiable), null si elle n'en a pas
	public List<V> getList(K cle)
	{
		return map.get(cle);
	}

	// La première valeur de la clé, null si elle n'en a pas
	public V getFirst(K cle)
	{
		List<V> liste = map.get(cle);
		return liste == null || liste.isEmpty() ? null : liste.get(0);
	}

	/**
	 * Same as getFirst.
	 */
	public V lookup(K cle)
	{
		return getFirst(cle);
	}

	public boolean containsKey(K cle)
	{
		return map.containsKey(cle);
	}

	// Les clés, triées par ordre (dans l'ordre d'ajout si ordre est null)
	public List<K> getKeys(Comparator<? super K> ordre)
	{
		// The keys are copied, so sorting never changes the map's own order.
		List<K> cles = new ArrayList<K>(map.keySet());
		if (ordre != null) {
			cles.sort(ordre);
		}
		return cles;
	}

	@Override
	public Iterator<Map.Entry<K, List<V>>> iterator()
	{
		// remove on this iterator deletes the key and all its values from the map.
		return map.entrySet().iterator();
	}
}
