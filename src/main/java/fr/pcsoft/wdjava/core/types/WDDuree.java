/*
 * Holds a WL duration as a signed count of milliseconds and derives every other form from it. The
 * day, hour, minute, second and millisecond parts come from the absolute value. The text form puts
 * an optional minus sign before 16 digits made of those parts. setValeur(String) reads that
 * 16-digit form back and treats any other text as a plain millisecond count.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Durée WL, tenue en millisecondes (signée). Sa forme texte est [-]JJJJJJJHHMMSSmmm, comme une valeur numérique elle vaut ses millisecondes.
 * </p>
 */
public class WDDuree extends WDObjet
{
	private static final long MS_SECONDE=1000L;
	private static final long MS_MINUTE=60*MS_SECONDE;
	private static final long MS_HEURE=60*MS_MINUTE;
	/**
	 * One day is 86,400,000 ms, one hour 3,600,000 ms and one minute 60,000 ms.
	 */
	private static final long MS_JOUR=24*MS_HEURE;

	/**
	 * Durée en millisecondes.
	 */
	private long m_nDuree;

	public WDDuree()
	{
		m_nDuree=0;
	}

	/**
	 * @param pSigne 1 pour une durée positive, -1 pour une durée négative.
	 */
	public WDDuree(int pJours, int pHeures, int pMinutes, int pSecondes, int pMillisecondes, int pSigne)
	{
		// Each int is multiplied by a long constant, so the sum is computed in long and 30 days
		// (2,592,000,000 ms) does not overflow. Any sign below 0 negates: 1, 2, 3, 4, 5 with sign
		// -1 gives -93,784,005.
		m_nDuree=(pJours*MS_JOUR+pHeures*MS_HEURE+pMinutes*MS_MINUTE+pSecondes*MS_SECONDE+pMillisecondes)*(pSigne<0?-1:1);
	}

	/**
	 * @return la durée en millisecondes.
	 */
	public long getDuree()
	{
		return m_nDuree;
	}

	public boolean isNegative()
	{
		return m_nDuree<0;
	}

	/**
	 * Les parties sont celles de la valeur absolue de la durée.
	 */
	public int getDays()
	{
		return (int) (Math.abs(m_nDuree)/MS_JOUR);
	}

	public int getHours()
	{
		// For 93,784,005 ms: 1 day, and the remaining 7,384,005 gives 2 hours, then 3 minutes, 4
		// seconds and 5 ms.
		return (int) (Math.abs(m_nDuree)%MS_JOUR/MS_HEURE);
	}

	public int getMinutes()
	{
		return (int) (Math.abs(m_nDuree)%MS_HEURE/MS_MINUTE);
	}

	public int getSeconds()
	{
		return (int) (Math.abs(m_nDuree)%MS_MINUTE/MS_SECONDE);
	}

	public int getMilliseconds()
	{
		return (int) (Math.abs(m_nDuree)%MS_SECONDE);
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public long getLong()
	{
		return m_nDuree;
	}

	@Override
	public double getDouble()
	{
		return m_nDuree;
	}

	@Override
	public String getString()
	{
		return (isNegative()?"-":"")+CoreUtils.padNumber(getDays(), 7)+CoreUtils.padNumber(getHours(), 2)+CoreUtils.padNumber(getMinutes(), 2)
				+CoreUtils.padNumber(getSeconds(), 2)+CoreUtils.padNumber(getMilliseconds(), 3);
	}

	@Override
	public void setValeur(long pDuree)
	{
		m_nDuree=pDuree;
	}

	@Override
	public void setValeur(int pDuree)
	{
		m_nDuree=pDuree;
	}

	@Override
	public void setValeur(double pDuree)
	{
		// The cast truncates toward zero: 1.9 gives 1 and -1.9 gives -1.
		m_nDuree=(long) pDuree;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		final WDDuree lDuree=pValeur.checkType(WDDuree.class);
		if(lDuree!=null)
		{
			m_nDuree=lDuree.m_nDuree;
		}
		else
		{
			setValeur(pValeur.getString());
		}
	}

	/**
	 * Lit la forme texte [-]JJJJJJJHHMMSSmmm ; un texte plus court est un nombre de millisecondes.
	 */
	@Override
	public void setValeur(String pValeur)
	{
		String lValeur=pValeur!=null?pValeur.trim():"";
		final boolean lNegatif=lValeur.startsWith("-");
		if(lNegatif)
		{
			lValeur=lValeur.substring(1);
		}
		// Exactly 16 digits after the sign is the getString layout. The fields are not
		// range-checked, so 99 in the hour slot adds 356,400,000 ms.
		if(lValeur.length()==16 && lValeur.matches("[0-9]+"))
		{
			m_nDuree=Long.parseLong(lValeur.substring(0, 7))*MS_JOUR+Long.parseLong(lValeur.substring(7, 9))*MS_HEURE
					+Long.parseLong(lValeur.substring(9, 11))*MS_MINUTE+Long.parseLong(lValeur.substring(11, 13))*MS_SECONDE+Long.parseLong(lValeur.substring(13));
		}
		else
		{
			// Shorter or non-digit text is read as a number of milliseconds: "-1500" gives -1500.
			m_nDuree=(long) Base64Codec.toDouble(lValeur);
		}
		if(lNegatif)
		{
			m_nDuree=-m_nDuree;
		}
	}

	@Override
	public void razVariable()
	{
		m_nDuree=0;
	}

	@Override
	public WDObjet getClone()
	{
		final WDDuree lClone=new WDDuree();
		lClone.m_nDuree=m_nDuree;
		return lClone;
	}
}
