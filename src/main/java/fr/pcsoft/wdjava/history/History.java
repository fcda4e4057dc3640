package fr.pcsoft.wdjava.history;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Cette classe gère une liste historique.<br>
 * Chaque entrée de l'historique contient deux champs :<br>
 * <ul>
 * <li>une clé de l'historique, qui permet de retrouver une entrée précise.
 * <li>la valeur de la clé.
 * </ul>
 * Le contenu de l'historique est dans une ArrayList, et un indice courant sert de pointeur pour les méthodes de parcours.<br>
 * Les positions exposées commencent à 1.
 * 
 */
public class History
{

	private boolean		exhausted		= false;
	private boolean		found			= false;

	/**
	 * Le rang courant dans la liste, entre 0 et size - 1, ou -1 si aucune entrée n'a été ajoutée.
	 */
	private int			currentIndex	= -1;
	/**
	 * La liste qui contient les couples clé/valeur.
	 */
	private ArrayList	historique			= new ArrayList();

	/**
	 * Recherche la valeur associée à une clé, et positionne le pointeur sur l'entrée trouvée.
	 * 
	 * @param cle
	 * 
	 * @return la valeur trouvée, ou une chaîne vide si la clé n'est pas trouvée.
	 */

	public synchronized WDObjet lookup(WDObjet cle)
	{
		int index = 0;
		WDObjet value = null;
		found = false;
		exhausted = false;

		Iterator entries = historique.iterator();

		while (entries.hasNext())
		{
			HistoryEntry entry = (HistoryEntry) entries.next();
			if (cle.isNumerique() && entry.getCle().isNumerique())
			{
				if (cle.opEgal(entry.getCle()))
				{
					value = entry.getValeur();
					found = true;
					currentIndex = index;
					break;
				}
			}
			else if ((cle.getNomType().equals(entry.getCle().getNomType())) && cle.opEgal(entry.getCle()))
			{
				value = entry.getValeur();
				found = true;
				currentIndex = index;
				break;
			}
			index++;
		}
		if (value != null)
		{
			return value;
		}
		else
		{
			exhausted = true;
			return new WDChaine("");
		}
	}

	/**
	 * Remplacement d'un élement historique par une copie de la clé et de la valeur données.
	 * 
	 * @param cle
	 * @param valeur
	 * @param posExistingKey
	 *            position de l'entrée à remplacer (à partir de 1)
	 * 
	 */
	public synchronized void replaceAt(WDObjet cle, WDObjet valeur, int posExistingKey)
	{

		int idx = posExistingKey - 1;

		if (idx >= 0 && idx < historique.size())
		{
			WDObjet copieCle = cle.getClone();
			WDObjet copieValeur = valeur.getClone();
			historique.remove(idx);
			HistoryEntry cleValeur = new HistoryEntry(copieCle, copieValeur);
			historique.add(idx, cleValeur);
		}
	}

	/**
	 * Se positionne sur l'entrée précédente de l'historique.
	 * 
	 * @return la valeur stockée dans l'entrée précédente, ou une chaîne vide si l'historique a atteint son début.
	 * 
	 */

	public synchronized WDObjet previous()
	{
		if (!historique.isEmpty() && currentIndex - 1 >= 0)
		{
			currentIndex--;
			exhausted = false;
			found = true;
			HistoryEntry entry = (HistoryEntry) historique.get(currentIndex);
			return entry.getValeur();
		}
		exhausted = true;
		found = false;
		return new WDChaine("");
	}

	/**
	 * Suppression d'un element historique
	 * 
	 * @param posKey
	 *            position de l'entrée à supprimer (à partir de 1)
	 * 
	 */
	public synchronized void removeAt(int posKey)
	{
		int idx = posKey - 1;
		if (idx >= 0 && idx < historique.size())
		{
			historique.remove(idx);
			if (idx < 0 || idx >= historique.size())
			{
				exhausted = true;
				found = false;
			}
		}
		else
		{
			exhausted = true;
			found = false;
		}
	}

	/**
	 * Se positionne sur la dernière entrée de la liste.
	 * 
	 * @return la valeur stockée dans la dernière entrée, ou une chaîne vide si l'historique est vide.
	 */

	public synchronized WDObjet last()
	{
		if (!historique.isEmpty())
		{
			currentIndex = historique.size() - 1;
			exhausted = false;
			found = true;
			HistoryEntry entry = (HistoryEntry) historique.get(currentIndex);
			return entry.getValeur();
		}
		else
		{
			found = false;
			exhausted = true;
			return new WDChaine("");
		}
	}

	/**
	 * Libère toutes les entrées de l'historique ; l'historique n'est plus utilisable ensuite.
	 */
	public void release()
	{
		if (historique != null)
		{
			if (!historique.isEmpty())
			{
				Iterator entries = historique.iterator();
				while (entries.hasNext())
				{
					HistoryEntry entry = (HistoryEntry) entries.next();
					if (entry != null)
					{
						entry.clear();
					}
				}
				historique.clear();
			}
			historique = null;
		}
	}

	/**
	 * fonction qui permet de tout effacer de l'historique
	 */
	public synchronized void clear()
	{
		historique.clear();
	}

	/**
	 * fonction de recherche d'une valeur dans l'historique.
	 * 
	 * @param value
	 * @return la position de l'entrée trouvée (à partir de 1), ou -1 si la valeur n'est pas trouvée.
	 */
	public synchronized int indexOf(WDObjet value)
	{
		int index = 0;
		found = false;
		exhausted = false;
		Iterator entries = historique.iterator();
		while (entries.hasNext())
		{
			HistoryEntry entry = (HistoryEntry) entries.next();
			if ((value.getNomType().equals(entry.getValeur().getNomType())) && value.opEgal(entry.getValeur()))
			{
				found = true;
				currentIndex = index;
				break;
			}
			index++;
		}
		if (found == true)
		{
			return index + 1;
		}
		else
		{
			exhausted = true;
			return -1;
		}
	}

	public synchronized WDObjet first()
	{
		if (!historique.isEmpty())
		{
			currentIndex = 0;
			exhausted = false;
			found = true;
			HistoryEntry entry = (HistoryEntry) historique.get(currentIndex);
			return entry.getValeur();
		}
		else
		{
			found = false;
			exhausted = true;
			return new WDChaine("");
		}
	}

	public synchronized WDObjet next()
	{
		if (!historique.isEmpty() && currentIndex + 1 < historique.size())
		{
			currentIndex++;
			exhausted = false;
			found = true;
			HistoryEntry entry = (HistoryEntry) historique.get(currentIndex);
			return entry.getValeur();
		}
		else
		{
			exhausted = true;
			found = false;
			return new WDChaine("");
		}
	}

	/**
	 * Trie l'historique selon les clés des entrées. <br>
	 * 
	 * @param ascendant
	 *            TRUE pour un tri croissant, FALSE pour un tri décroissant.
	 */
	public synchronized void sort(boolean ascendant)
	{
		EntryComparator comparator = new EntryComparator(ascendant);
		Collections.sort(historique, comparator);
	}

	/**
	 * Retourne la valeur de l'entrée à la position donnée, sans déplacer le pointeur.
	 * 
	 * @param posEntry
	 *            position de l'entrée (à partir de 1)
	 * 
	 * @return la valeur de l'entrée, ou une chaîne vide si la position est hors de la liste.
	 * 
	 */
	public synchronized WDObjet getAt(int posEntry)
	{
		int idx = posEntry - 1;
		if (idx >= 0 && idx < historique.size())
		{
			found = true;
			exhausted = false;
			HistoryEntry entry = (HistoryEntry) historique.get(idx);
			return entry.getValeur();
		}
		else
		{
			found = false;
			exhausted = true;
			return new WDChaine("");
		}
	}

	/**
	 * Retourne la taille de l'historique
	 * 
	 * @return un entier.
	 */
	public synchronized int size()
	{
		return historique.size();
	}

	/**
	 * Ajout d'un élement à la fin de l'historique, avec une copie de la clé et de la valeur données.
	 * 
	 * @param cle
	 * @param valeur
	 */
	public synchronized void add(WDObjet cle, WDObjet valeur)
	{
		WDObjet copieCle = cle.getClone();
		WDObjet copieValeur = valeur.getClone();

		HistoryEntry cleValeur = new HistoryEntry(copieCle, copieValeur);
		historique.add(cleValeur);
		if (currentIndex == -1)
		{
			currentIndex = 0;
		}
	}

	/**
	 * Se positionne sur un élement de l'historique
	 * 
	 * @return la valeur de l'entrée, ou une chaîne vide si la position est hors de la liste.
	 */

	public synchronized WDObjet seek(int indice)
	{
		int idx = indice - 1;
		if (idx >= 0 && idx < historique.size())
		{
			currentIndex = idx;
			found = true;
			exhausted = false;
			HistoryEntry entry = (HistoryEntry) historique.get(idx);
			return entry.getValeur();
		}
		else
		{
			found = false;
			exhausted = true;
			return new WDChaine("");
		}

	}

	/**
	 * retourne la position courante dans la liste.
	 * 
	 * @return la position courante (à partir de 1).
	 */
	public synchronized int getPosition()
	{
		// les position de l'historique commencent à 1
		return currentIndex + 1;
	}

	/**
	 * Cette fonction permet d'obtenir la clé de l'entrée en cours.
	 * 
	 * @return la clé en cours, ou null si le pointeur est hors de la liste.
	 */
	public synchronized WDObjet current()
	{
		if (currentIndex >= 0 && currentIndex < historique.size())
		{
			HistoryEntry historyEntry = (HistoryEntry) historique.get(currentIndex);
			return historyEntry.getCle();
		}
		return null;
	}

	/**
	 * Retourne vrai si la dernière opération n'a pas trouvé d'entrée ou a atteint une limite de l'historique.
	 * 
	 * @return TRUE si la fin de l'historique est atteinte.
	 */
	public synchronized boolean isExhausted()
	{
		return exhausted;
	}

	/**
	 * Retourne vrai si l'on a trouvé une valeur dans l'historique.
	 * 
	 * @return TRUE si on a trouvé une valeur.
	 */
	public synchronized boolean isFound()
	{
		return found;
	}
}
