package fr.pcsoft.wdjava.history;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * comparateur des entrées de l'historique, selon leur clé, pour l'appel à Collections.sort()<br>
 * Les clés numériques sont placées avant les autres en ordre croissant, après en ordre décroissant.<br>
 * 
 */
class EntryComparator implements Comparator
{

	private boolean	ascendant	= true;

	public EntryComparator(boolean _ascendant)
	{
		ascendant = _ascendant;
	}

	@Override
	public int compare(Object entry1, Object entry2)
	{
		WDObjet entry1Key = ((HistoryEntry) entry1).getCle();
		WDObjet entry2Key = ((HistoryEntry) entry2).getCle();

		if (ascendant)
		{
			if (entry1Key.isNumerique() && !entry2Key.isNumerique())
			{
				return -1;
			}
			else if (!entry1Key.isNumerique() && entry2Key.isNumerique())
			{
				return 1;
			}
			else
			{
				if (entry1Key.opSup(entry2Key))
				{
					return 1;
				}
				else if (entry1Key.opEgal(entry2Key))
				{
					return 0;
				}
				else
				{
					return -1;
				}
			}
		}
		else
		{
			if (entry1Key.isNumerique() && !entry2Key.isNumerique())
			{
				return 1;
			}
			else if (!entry1Key.isNumerique() && entry2Key.isNumerique())
			{
				return -1;
			}
			else
			{
				if (entry1Key.opSup(entry2Key))
				{
					return -1;
				}
				else if (entry1Key.opEgal(entry2Key))
				{
					return 0;
				}
				else
				{
					return 1;
				}
			}
		}

	}

}
