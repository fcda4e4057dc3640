/*
 * Holds a WL time of day as four integer fields, plus an AM/PM marker kept apart from them. Text
 * is the exchange form: setValeur(String) parses it from position 0 with parseTime, and getString
 * writes hours through milliseconds. Comparison and cloning both go through that text, so getClone
 * copies the marker afterwards because the text does not carry it.
 */
package fr.pcsoft.wdjava.core.types;

import java.util.Calendar;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Heure WL. Sa forme texte est HHMMSSmmm (HHMMSS et HHMMSSCC sont aussi lus) ; une nouvelle heure vaut l'heure courante.
 * Le marqueur matin / après-midi d'une saisie sur 12 heures est gardé à part.
 * </p>
 */
public class WDHeure extends WDObjet
{
	private int m_nHeure;
	private int m_nMinute;
	private int m_nSeconde;
	private int m_nMilliseconde;

	/**
	 * Marqueur matin / après-midi ("" hors saisie sur 12 heures).
	 */
	private String m_sAmPm="";

	/**
	 * Heure courante.
	 */
	public WDHeure()
	{
		// A new time is the current time, but razVariable resets to midnight instead.
		setFromCalendar(CoreUtils.getCalendar());
	}

	public WDHeure(String pValeur)
	{
		setValeur(pValeur);
	}

	public int getHour()
	{
		return m_nHeure;
	}

	public int getMinute()
	{
		return m_nMinute;
	}

	public int getSecond()
	{
		return m_nSeconde;
	}

	public int getMillisecond()
	{
		return m_nMilliseconde;
	}

	public void setHour(int pHeure)
	{
		m_nHeure=pHeure;
	}

	public void setMinute(int pMinute)
	{
		m_nMinute=pMinute;
	}

	public void setSecond(int pSeconde)
	{
		m_nSeconde=pSeconde;
	}

	public void setMillisecond(int pMilliseconde)
	{
		m_nMilliseconde=pMilliseconde;
	}

	public String getAmPm()
	{
		return m_sAmPm;
	}

	public void setAmPm(String pAmPm)
	{
		// Null is stored as "", so getAmPm never returns null.
		m_sAmPm=pAmPm!=null?pAmPm:"";
	}

	/**
	 * Prend l'heure, les minutes, les secondes et les millisecondes du calendrier.
	 */
	public void setFromCalendar(Calendar pCalendrier)
	{
		m_nHeure=pCalendrier.get(Calendar.HOUR_OF_DAY);
		m_nMinute=pCalendrier.get(Calendar.MINUTE);
		m_nSeconde=pCalendrier.get(Calendar.SECOND);
		m_nMilliseconde=pCalendrier.get(Calendar.MILLISECOND);
	}

	@Override
	public String getString()
	{
		return CoreUtils.padNumber(m_nHeure, 2)+CoreUtils.padNumber(m_nMinute, 2)+CoreUtils.padNumber(m_nSeconde, 2)+CoreUtils.padNumber(m_nMilliseconde, 3);
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		final WDHeure lHeure=pValeur.checkType(WDHeure.class);
		if(lHeure!=null)
		{
			m_nHeure=lHeure.m_nHeure;
			m_nMinute=lHeure.m_nMinute;
			m_nSeconde=lHeure.m_nSeconde;
			m_nMilliseconde=lHeure.m_nMilliseconde;
			// Only a WDHeure source carries a marker; a WDDateHeure or text source leaves the
			// current marker as it was.
			m_sAmPm=lHeure.m_sAmPm;
			return;
		}
		final WDDateHeure lDateHeure=pValeur.checkType(WDDateHeure.class);
		if(lDateHeure!=null)
		{
			m_nHeure=lDateHeure.getHour();
			m_nMinute=lDateHeure.getMinute();
			m_nSeconde=lDateHeure.getSecond();
			m_nMilliseconde=lDateHeure.getMilliSeconde();
			return;
		}
		setValeur(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		final int[] lChamps=CoreUtils.parseTime(pValeur, 0);
		m_nHeure=lChamps[0];
		m_nMinute=lChamps[1];
		m_nSeconde=lChamps[2];
		m_nMilliseconde=lChamps[3];
	}

	@Override
	public boolean opSup(WDObjet pValeur)
	{
		// The argument is normalized through its text into a WDHeure. The fixed-width fields make
		// string order equal time order, and the marker plays no part.
		return getString().compareTo(new WDHeure(pValeur.getString()).getString())>0;
	}

	@Override
	public void razVariable()
	{
		m_nHeure=m_nMinute=m_nSeconde=m_nMilliseconde=0;
		m_sAmPm="";
	}

	@Override
	public WDObjet getClone()
	{
		final WDHeure lClone=new WDHeure(getString());
		lClone.m_sAmPm=m_sAmPm;
		return lClone;
	}
}
