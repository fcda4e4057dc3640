package fr.pcsoft.wdjava.history;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Gestion des listes historiques (couples clé/valeur)<br>
 * Chaque liste est stockée dans une entrée du HashMap, de façon à ce que l'on puisse gérer facilement plusieurs historiques dans la même
 * application.<br>
 * <ul>
 * <li>On gère plusieurs historiques
 * <li>Chaque historique est stocké dans un HashMap et indéxé par son nom en minuscule.
 * <li>L'historique courant est stocké dans l'attribut currentHistory.
 * </ul>
 * 
 */
public class HistoryManager
{
	private static final String	defaultName	= decodeString(toDecodeChars(""));

	/**
	 * Les historiques, indexés par leur nom en minuscule.
	 */
	private static HashMap		histories	= null;

	private static History		currentHistory	= null;

	/**
	 * Recherche l'historique par défaut, le crée si demandé, et le rend courant si demandé.
	 * 
	 * @return le nom de l'historique par défaut.
	 */
	public final static synchronized String select(boolean create, boolean makeCurrent)
	{
		History toBeSelected = find(defaultName);

		if (toBeSelected == null)
		{
			if (create)
			{
				toBeSelected = create(defaultName);
			}
		}

		if (toBeSelected != null)
		{
			if (makeCurrent)
			{
				currentHistory = toBeSelected;
			}
		}

		return defaultName;
	}

	/**
	 * Vide, retire et libère l'historique du nom donné s'il existe.
	 */
	private final static synchronized void discard(String histoName)
	{
		History history = find(histoName);
		if (history != null)
		{
			history.clear();
			histories.remove(histoName.toLowerCase());
			if (history == currentHistory)
			{
				currentHistory = null;
			}
			history.release();
		}
	}

	/**
	 * Retourne l'historique du nom donné, ou null s'il n'existe pas.
	 */
	private final static History find(String histoName)
	{
		histoName = histoName.toLowerCase();
		History history = null;
		if (histories != null)
		{
			history = (History) histories.get(histoName);
		}

		return history;
	}

	public final static int size(String histoName)
	{
		History histo = resolve(histoName);
		return histo.size();
	}

	public static WDObjet getEntry(String histoName, int number)
	{
		History histo = resolve(histoName);
		return histo.seek(number);
	}

	/**
	 * Retourne l'historique du nom donné, ou l'historique courant si le nom est vide ou null. <br>
	 * Déclenche une erreur si aucun historique n'est trouvé.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique.
	 * 
	 */
	private final static synchronized History resolve(String histoName)
	{
		History histo = null;
		if (histoName == null || histoName.equals(""))
		{
			histo = currentHistory;
		}
		else
		{
			histo = find(histoName);
		}
		if (histo == null)
		{
			WDErreurManager.raiseError(Messages.getMessage(_Msg[1], new String[0]));
		}
		return histo;
	}

	public static final synchronized History create(String histoName)
	{
		if (histoName == null)
		{
			histoName = "";
		}

		histoName = histoName.toLowerCase();

		// La structure de stockage n'a pas encore été initialisé, on initialise une fois
		if (histories == null)
		{
			histories = new HashMap();
		}

		// Si la clé existe déjà, on supprime l'ancien historique.
		if (histories.get(histoName) != null)
		{
			histories.remove(histoName);
		}
		History history = new History();

		// Ajout dans le tableau.
		histories.put(histoName, history);

		// L'historique qui vient d'être crée devient l'historique courant.
		currentHistory = history;

		return history;
	}

	/**
	 * Vide toutes les listes définies
	 */
	private static final synchronized void clearAll()
	{
		if (histories != null)
		{
			Iterator values = histories.values().iterator();
			while (values.hasNext())
			{
				History history = (History) values.next();
				history.clear();
			}
			histories.clear();
		}
	}

	/**
	 * Fonction qui retourne TRUE si la liste historique dont le nom est passé en paramètre existe.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique à tester.
	 * 
	 * @return TRUE si la liste existe.
	 */
	public final static boolean exists(String histoName)
	{
		return find(histoName) != null;
	}

	/**
	 * Cette fonction permet d'obtenir une valeur d'une liste historique
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste contenant la valeur à récupérer.
	 * 
	 * @param number
	 *            (numéro de l'entrée)
	 * 
	 * @return l'élément positionné au rang number.
	 */
	public static WDObjet getAt(String histoName, int number)
	{
		History histo = resolve(histoName);
		return histo.getAt(number);
	}

	/**
	 * Fonction permettant de remplacer un couple clé/valeur par un autre couple clé/valeur.
	 * 
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la zone d'historique où se fait le remplacement.
	 * 
	 * @param key
	 *            clé de remplacement.
	 * 
	 * @param value
	 *            valeur de remplacement.
	 * 
	 * @param number
	 *            (numéro de l'entrée) numéro de l'entrée où se fait le remplacement.
	 * 
	 * 
	 */
	public final static void replaceAt(String histoName, WDObjet key, WDObjet value, int number)
	{
		History histo = resolve(histoName);
		histo.replaceAt(key.getValeur(), value.getValeur(), number);
	}

	/**
	 * Cette fonction permet de trier une liste historique selon ses clés.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de l'historique à trier
	 * 
	 * @param ascendant
	 *            TRUE pour un tri croissant, FALSE pour un tri décroissant.
	 * 
	 */
	public static void sort(String histoName, boolean ascendant)
	{
		History history = resolve(histoName);
		history.sort(ascendant);
	}

	/**
	 * Cette fonction permet de déterminer si le pointeur sur une liste historique a atteint la fin de la liste.
	 * 
	 * @param histoName
	 *            le nom de l'historique à tester
	 * 
	 * @return TRUE si l'on a atteint la fin de la liste historique, FALSE sinon.
	 */
	public static boolean isExhausted(String histoName)
	{
		History histo = resolve(histoName);
		return histo.isExhausted();
	}

	/**
	 * Ajoute un couple clé/valeur à la fin de la liste historique.
	 */
	public final static void add(String histoName, WDObjet key, WDObjet valeur)
	{
		History histo = resolve(histoName);
		histo.add(key.getValeur(), valeur.getValeur());
	}

	/**
	 * Supprime une liste historique. Si histoName = "", toutes les listes historiques sont vidées.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste à supprimer.
	 * 
	 * 
	 */
	public final static void remove(String histoName)
	{
		if (histoName.equals(""))
		{
			clearAll();
		}
		else
		{
			resolve(histoName); // pour provoquer une erreur si l'historique n'est pas trouvé
			discard(histoName);
		}
	}

	/**
	 * Cette fonction permet d'obtenir la valeur de clé en cours d'une liste historique.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique.
	 * 
	 * @return la clé de l'entrée en cours.
	 */
	public final static WDObjet getCurrent(String histoName)
	{
		WDObjet current = null;
		History histo = (histoName == null || histoName.equals("")) ? currentHistory : find(histoName);
		if (histo != null)
		{
			current = histo.current();
		}
		if (current == null)
		{
			WDErreurManager.raiseError(Messages.getMessage(_Msg[0], new String[0]));
		}
		return current;
	}

	/**
	 * Cette fonction permet d'obtenir la position du pointeur sur une liste historique.
	 * 
	 * @param histoName
	 *            (nom de la liste) le nom de la liste historique à tester.
	 * 
	 * @return la position du pointeur sur une liste historique.
	 */
	public final static int getPosition(String histoName)
	{
		History histo = resolve(histoName);
		return histo.getPosition();
	}

	/**
	 * Cette fonction permet de se déplacer sur l'entrée suivante de la liste historique.
	 * 
	 * @return un chaine vide si on a atteint la fin de la liste.
	 */
	public final static WDObjet next(String histoName)
	{
		History histo = resolve(histoName);
		return histo.next();
	}

	/**
	 * Cette fonction permet de déterminer si on a trouvé une entrée dans une liste historique.
	 * 
	 * @return TRUE si la dernière requête a trouvé une entrée dans la liste historique sinon FALSE.
	 */
	public final static boolean isFound(String histoName)
	{
		History histo = resolve(histoName);
		return histo.isFound();
	}

	/**
	 * Cette fonction permet de trouver une entrée dans une liste historique.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste dans laquelle il faut rechercher une valeur de clé.
	 * 
	 * @param value
	 *            élément à rechercher.
	 * 
	 * @return
	 *         <ul>
	 *         <li>si key est TRUE (mode de recherche par clé), retourne un chaîne vide si la clé n'a pas trouvée ou la valeur de la clé.
	 *         <li>si key est FALSE (mode de recherche par valeur), retourne -1 si la valeur n'a pas trouvée ou le numéro de l'entrée pour la
	 *         valeur donnée.
	 *         </ul>
	 * 
	 */
	public final static WDObjet lookup(String histoName, WDObjet value, final boolean key)
	{
		History histo = resolve(histoName);
		return key ? histo.lookup(value.getValeur()) : new WDEntier4(histo.indexOf(value.getValeur()));
	}

	/**
	 * Positionne le pointeur de la liste historique sur la dernière entrée de la liste, et retourne la valeur correspondante.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique.
	 * 
	 * @return
	 *         <ul>
	 *         <li>la valeur de la dernière entrée de la liste
	 *         <li>une chaîne vide si la liste est vide
	 *         </ul>
	 * 
	 */
	public static final WDObjet last(String histoName)
	{
		History histo = resolve(histoName);
		return histo.last();
	}

	/**
	 * Cette fonction permet de se déplacer sur l'entrée précédente de la liste historique.
	 * 
	 * @param histoName
	 * 
	 * @return un chaine vide si on a atteint le début de la liste. <br>
	 * 
	 */
	public final static WDObjet previous(String histoName)
	{
		History histo = resolve(histoName);
		return histo.previous();
	}

	/**
	 * Cette fonction permet de positionner le pointeur sur la première entrée de la liste historique, et de retourner la valeur
	 * correspondante.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique.
	 * 
	 * @return
	 *         <ul>
	 *         <li>la valeur correspondant à la première entrée de liste
	 *         <li>une chaîne vide si la liste est vide
	 *         </ul>
	 * 
	 */
	public static final WDObjet first(String histoName)
	{
		History histo = resolve(histoName);
		return histo.first();
	}

	/**
	 * Cette fonction supprime une entrée d'une liste historique.
	 * 
	 * @param histoName
	 *            (nom de la liste) nom de la liste historique.
	 * 
	 * @param number
	 *            (numéro de l'entrée) numéro de l'entrée à supprimer.
	 * 
	 * 
	 */
	public final static void seek(String histoName, int number)
	{
		History histo = resolve(histoName);
		histo.removeAt(number);
	}

	private static char[] toDecodeChars(String toDecode)
	{
		char[] toDecodeBuf = toDecode.toCharArray();

		if (toDecodeBuf.length < 2)
		{
			toDecodeBuf[0] = (char) (toDecodeBuf[0] ^ 0x35);
		}
		return toDecodeBuf;

	}

	private static String decodeString(char[] toDecodeBuf)
	{
		final int max = toDecodeBuf.length;

		char c;

		for (int n = 0; max > n; n++)
		{
			c = toDecodeBuf[n];

			switch (n % 5)
			{
			case 1:
				c = (char) (c ^ 0x29);
				break;
			case 2:
				c = (char) (c ^ 0x06);
				break;
			case 3:
				c = (char) (c ^ 0x08);
				break;
			case 4:
				c = (char) (c ^ 0x71);
				break;
			default:
				c = (char) (c ^ 0x35);
			}

			toDecodeBuf[n] = c;
		}

		return new String(toDecodeBuf).intern();
	}

	private static final String[]	_Msg	= new String[]
											{
			decodeString(toDecodeChars("")),
			decodeString(toDecodeChars("")) };
}
