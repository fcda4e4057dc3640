/*
 * Holds a WL date as separate year, month (1 to 12) and day fields. It converts them to and from a
 * calendar, and to and from a digit string built with padNumber; comparisons work on that string.
 * A new date and razVariable both take today's date from CoreUtils.getCalendar, so a reset never
 * gives a zero date.
 */
package fr.pcsoft.wdjava.core.types;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Date WL. Sa forme texte est AAAAMMJJ ; une nouvelle date vaut la date du jour.
 * </p>
 */
public class WDDate extends WDObjet
{
	private int m_nAnnee;
	private int m_nMois;
	private int m_nJour;

	/**
	 * Date du jour.
	 */
	public WDDate()
	{
		setFromCalendar(CoreUtils.getCalendar());
	}

	/**
	 * @param pValeur date au format AAAAMMJJ (les caractères suivants, s'il y en a, sont ignorés).
	 */
	public WDDate(String pValeur)
	{
		setValeur(pValeur);
	}

	/**
	 * @param pValeur date sous forme d'entier AAAAMMJJ.
	 */
	public WDDate(int pValeur)
	{
		// padNumber first turns the integer into eight-character text, which is then parsed like
		// any string date.
		this(CoreUtils.padNumber(pValeur, 8));
	}

	public WDDate(int pAnnee, int pMois, int pJour)
	{
		// Nothing is checked here or in the setters; estValide tells whether the fields form a
		// real date.
		m_nAnnee=pAnnee;
		m_nMois=pMois;
		m_nJour=pJour;
	}

	public WDDate(WDObjet pValeur)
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

	public void setYear(int pAnnee)
	{
		m_nAnnee=pAnnee;
	}

	public void setMonth(int pMois)
	{
		m_nMois=pMois;
	}

	public void setDay(int pJour)
	{
		m_nJour=pJour;
	}

	/**
	 * @return vrai si la date existe dans le calendrier grégorien.
	 */
	public boolean estValide()
	{
		return CoreUtils.isValidDate(m_nAnnee, m_nMois, m_nJour);
	}

	/**
	 * Prend l'année, le mois et le jour du calendrier.
	 */
	public void setFromCalendar(Calendar pCalendrier)
	{
		m_nAnnee=pCalendrier.get(Calendar.YEAR);
		// Calendar numbers months from 0, hence the +1 here and the -1 in toCalendar: March is 2
		// in Calendar and 3 in this class.
		m_nMois=pCalendrier.get(Calendar.MONTH)+1;
		m_nJour=pCalendrier.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return un calendrier positionné sur la date à minuit.
	 */
	public GregorianCalendar toCalendar()
	{
		final GregorianCalendar lCalendrier=CoreUtils.newCalendar();
		// clear zeroes the time fields first, so the calendar sits at midnight rather than at the
		// moment it was created.
		lCalendrier.clear();
		lCalendrier.set(m_nAnnee, m_nMois-1, m_nJour);
		return lCalendrier;
	}

	public String getDayName()
	{
		return toCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
	}

	public String getDayNameShort()
	{
		return toCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}

	public String getMonthName()
	{
		return toCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
	}

	public String getMonthNameShort()
	{
		return toCalendar().getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
	}

	@Override
	public boolean isDate()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return CoreUtils.padNumber(m_nAnnee, 4)+CoreUtils.padNumber(m_nMois, 2)+CoreUtils.padNumber(m_nJour, 2);
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		// A WDDate is copied field by field. A WDDateHeure gives only its date and drops the time.
		// Anything else goes through its text.
		final WDDate lDate=pValeur.checkType(WDDate.class);
		if(lDate!=null)
		{
			m_nAnnee=lDate.m_nAnnee;
			m_nMois=lDate.m_nMois;
			m_nJour=lDate.m_nJour;
			return;
		}
		final WDDateHeure lDateHeure=pValeur.checkType(WDDateHeure.class);
		if(lDateHeure!=null)
		{
			m_nAnnee=lDateHeure.getYear();
			m_nMois=lDateHeure.getMonth();
			m_nJour=lDateHeure.getDay();
			return;
		}
		setValeur(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		final int[] lChamps=CoreUtils.parseDigits(pValeur, 4, 2, 2);
		m_nAnnee=lChamps[0];
		m_nMois=lChamps[1];
		m_nJour=lChamps[2];
	}

	@Override
	public boolean opEgal(WDObjet pValeur)
	{
		// The argument goes through a new WDDate first, so a WDDateHeure on the same day compares
		// equal whatever its time.
		return pValeur!=null && getString().equals(new WDDate(pValeur).getString());
	}

	@Override
	public boolean opSup(WDObjet pValeur)
	{
		// Lexical order of the digit strings follows date order because the fields come year,
		// month, day at fixed widths: 20240305 sorts after 20231231.
		return getString().compareTo(new WDDate(pValeur).getString())>0;
	}

	@Override
	public void razVariable()
	{
		setFromCalendar(CoreUtils.getCalendar());
	}

	@Override
	public WDObjet getClone()
	{
		return new WDDate(m_nAnnee, m_nMois, m_nJour);
	}
}
