package fr.pcsoft.wdjava.history;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Une entrée (couple clé/valeur) de la liste contenue dans la classe {@link History}<br>
 * 
 */
class HistoryEntry
{
	private WDObjet	cle;
	private WDObjet	valeur;

	public HistoryEntry(WDObjet _cle, WDObjet _valeur)
	{
		cle = _cle;
		valeur = _valeur;
	}

	/**
	 * libère les références vers la clé et la valeur.
	 */
	public void clear()
	{
		cle = null;
		valeur = null;
	}

	public WDObjet getCle()
	{
		return cle;
	}

	public WDObjet getValeur()
	{
		return valeur;
	}

	@Override
	public String toString()
	{
		StringBuffer resultats = new StringBuffer();

		resultats.append(this.cle.getString());
		resultats.append(" ");
		resultats.append(this.valeur.getString());

		return resultats.toString();
	}
}
