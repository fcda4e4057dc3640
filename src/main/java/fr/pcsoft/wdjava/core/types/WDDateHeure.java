/*
 * Holds a WL date-time as seven integer fields and moves them through two forms. A
 * GregorianCalendar serves for arithmetic, the day of the week and epoch milliseconds; a digit
 * string serves for comparison, copying and cloning. Assignment from another WDDateHeure and
 * getClone both round-trip through that string. setValeur(String) reads the date part from the
 * start of the trimmed text and the time part from character 8 onward.
 */
package fr.pcsoft.wdjava.core.types;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * DateHeure WL, en heure locale. Sa forme texte est AAAAMMJJHHMMSSmmm (une date seule AAAAMMJJ est lue à minuit) ;
 * une nouvelle DateHeure vaut l'instant courant.
 * </p>
 */
public class WDDateHeure extends WDObjet
{
	private int m_nAnnee;
	private int m_nMois;
	private int m_nJour;
	private int m_nHeure;
	private int m_nMinute;
	private int m_nSeconde;
	private int m_nMilliseconde;

	/**
	 * Instant courant.
	 */
	public WDDateHeure()
	{
		setFromCalendar(CoreUtils.getCalendar());
	}

	public WDDateHeure(String pValeur)
	{
		setValeur(pValeur);
	}

	public int getYear()
	{
		return m_nAnnee;
	}

	public int getMonth()
	{
		return m_nMois;
	}

	public int getDay()
	{
		return m_nJour;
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

	public int getMilliSeconde()
	{
		return m_nMilliseconde;
	}

	public void setMinute(int pMinute)
	{
		m_nMinute=pMinute;
	}

	public void setSeconde(int pSeconde)
	{
		m_nSeconde=pSeconde;
	}

	public void setMilliSeconde(int pMilliseconde)
	{
		m_nMilliseconde=pMilliseconde;
	}

	/**
	 * @return le jour de la semaine, de 1 (lundi) à 7 (dimanche).
	 */
	public int getDayOfWeek()
	{
		final int lJour=toCalendar().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 through Saturday 7. Shifting by one and mapping Sunday to 7
		// gives Monday 2 → 1, Saturday 7 → 6 and Sunday 1 → 7.
		return lJour==Calendar.SUNDAY?7:lJour-1;
	}

	/**
	 * @return le rang du jour dans l'année (1 pour le 1er janvier).
	 */
	public int getDayOfYear()
	{
		return toCalendar().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * @return vrai si la date et l'heure existent.
	 */
	public boolean isValid()
	{
		// Upper bounds are exclusive: 23:59:59.999 is the latest time accepted, and 60 seconds is
		// refused.
		return CoreUtils.isValidDate(m_nAnnee, m_nMois, m_nJour) && m_nHeure>=0 && m_nHeure<24 && m_nMinute>=0 && m_nMinute<60
				&& m_nSeconde>=0 && m_nSeconde<60 && m_nMilliseconde>=0 && m_nMilliseconde<1000;
	}

	/**
	 * Ajoute (ou retire) des heures, en reportant sur la date.
	 */
	public void addHours(int pNbHeures)
	{
		final GregorianCalendar lCalendrier=toCalendar();
		// Adding through the calendar carries into the date: 23 h on March 31 plus 2 hours gives 1
		// h on April 1. A negative count goes back across days the same way.
		lCalendrier.add(Calendar.HOUR_OF_DAY, pNbHeures);
		setFromCalendar(lCalendrier);
	}

	/**
	 * @return un nombre négatif, nul ou positif selon que cette DateHeure est avant, égale à ou après l'autre.
	 */
	public int compareDate(WDDateHeure pAutre)
	{
		// String order equals time order because every field, from year down to milliseconds, is
		// written at a fixed width in decreasing significance.
		return getString().compareTo(pAutre.getString());
	}

	/**
	 * Prend la date et l'heure du calendrier.
	 */
	public void setFromCalendar(Calendar pCalendrier)
	{
		m_nAnnee=pCalendrier.get(Calendar.YEAR);
		m_nMois=pCalendrier.get(Calendar.MONTH)+1;
		m_nJour=pCalendrier.get(Calendar.DAY_OF_MONTH);
		m_nHeure=pCalendrier.get(Calendar.HOUR_OF_DAY);
		m_nMinute=pCalendrier.get(Calendar.MINUTE);
		m_nSeconde=pCalendrier.get(Calendar.SECOND);
		m_nMilliseconde=pCalendrier.get(Calendar.MILLISECOND);
	}

	/**
	 * @return un calendrier (fuseau local) positionné sur cette DateHeure.
	 */
	public GregorianCalendar toCalendar()
	{
		final GregorianCalendar lCalendrier=CoreUtils.newCalendar();
		lCalendrier.clear();
		// The month is shifted to Calendar's 0-based numbering. This set overload has no
		// millisecond slot, so milliseconds are set separately, after clear has zeroed everything.
		lCalendrier.set(m_nAnnee, m_nMois-1, m_nJour, m_nHeure, m_nMinute, m_nSeconde);
		lCalendrier.set(Calendar.MILLISECOND, m_nMilliseconde);
		return lCalendrier;
	}

	/**
	 * @return l'instant en millisecondes depuis le 1er janvier 1970 UTC.
	 */
	public long getTimeInMillis()
	{
		return toCalendar().getTimeInMillis();
	}

	/**
	 * @see #getTimeInMillis()
	 */
	public long toMillis()
	{
		return getTimeInMillis();
	}

	@Override
	public boolean isDate()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return CoreUtils.padNumber(m_nAnnee, 4)+CoreUtils.padNumber(m_nMois, 2)+CoreUtils.padNumber(m_nJour, 2)
				+CoreUtils.padNumber(m_nHeure, 2)+CoreUtils.padNumber(m_nMinute, 2)+CoreUtils.padNumber(m_nSeconde, 2)+CoreUtils.padNumber(m_nMilliseconde, 3);
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		final WDDateHeure lDateHeure=pValeur.checkType(WDDateHeure.class);
		if(lDateHeure!=null)
		{
			setValeur(lDateHeure.getString());
			return;
		}
		final WDDate lDate=pValeur.checkType(WDDate.class);
		if(lDate!=null)
		{
			m_nAnnee=lDate.getYear();
			m_nMois=lDate.getMonth();
			m_nJour=lDate.getDay();
			// A date alone becomes midnight on that day.
			m_nHeure=m_nMinute=m_nSeconde=m_nMilliseconde=0;
			return;
		}
		setValeur(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		final String lValeur=pValeur!=null?pValeur.trim():"";
		final int[] lDate=CoreUtils.parseDigits(lValeur, 4, 2, 2);
		final int[] lHeure=CoreUtils.parseTime(lValeur, 8);
		m_nAnnee=lDate[0];
		m_nMois=lDate[1];
		m_nJour=lDate[2];
		m_nHeure=lHeure[0];
		m_nMinute=lHeure[1];
		m_nSeconde=lHeure[2];
		m_nMilliseconde=lHeure[3];
	}

	@Override
	public boolean opSup(WDObjet pValeur)
	{
		// The argument is normalized through its text into a WDDateHeure before comparing, so any
		// value whose text parses as a date-time can be compared.
		return getString().compareTo(new WDDateHeure(pValeur.getString()).getString())>0;
	}

	@Override
	public void razVariable()
	{
		setFromCalendar(CoreUtils.getCalendar());
	}

	@Override
	public WDObjet getClone()
	{
		return new WDDateHeure(getString());
	}
}
