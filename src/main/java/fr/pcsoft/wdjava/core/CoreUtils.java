/*
 * Provides the shared building blocks for WL date and time values: new calendars in the local
 * zone, zero padding, calendar checks of a day, fixed-width reading of compact forms such as
 * AAAAMMJJ and HHMMSSmmm, and conversion of WL values into WDDate and WDDateHeure. toDate and
 * parseDate build the value first, then raise a WL error through WDErreurManager only when asked
 * and when the source text is non-empty. normalizeDate maps an input typed under a display mask
 * back to the AAAAMMJJ form that the readers expect.
 */
package fr.pcsoft.wdjava.core;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Utilitaires communs aux types date et heure : calendriers, lecture des formes texte WL, nombres complétés par des zéros.
 * </p>
 */
public final class CoreUtils
{
	private CoreUtils()
	{
	}

	/**
	 * @return un calendrier grégorien positionné sur l'instant courant (fuseau local).
	 */
	public static GregorianCalendar getCalendar()
	{
		return new GregorianCalendar();
	}

	/**
	 * @return un nouveau calendrier grégorien (instant courant, fuseau local), que l'appelant positionne.
	 */
	public static GregorianCalendar newCalendar()
	{
		return new GregorianCalendar();
	}

	/**
	 * @return le nombre écrit sur au moins pNbChiffres chiffres, complété à gauche par des zéros.
	 */
	public static String padNumber(int pNombre, int pNbChiffres)
	{
		// The sign is set aside during padding, so the width counts digits only: -5 on 3 digits
		// gives "-005".
		final StringBuilder lRes=new StringBuilder(String.valueOf(Math.abs(pNombre)));
		while(lRes.length()<pNbChiffres)
		{
			lRes.insert(0, '0');
		}
		return pNombre<0?"-"+lRes:lRes.toString();
	}

	/**
	 * @return l'entier écrit au début du texte (signe et chiffres), 0 s'il n'y en a pas.
	 */
	public static int parseInt(String pTexte)
	{
		return NumberParser.parseInt(pTexte);
	}

	/**
	 * @return vrai si le jour existe dans le calendrier grégorien.
	 */
	public static boolean isValidDate(int pAnnee, int pMois, int pJour)
	{
		if(pAnnee<1 || pMois<1 || pMois>12 || pJour<1)
		{
			return false;
		}
		// Builds the first day of the month and asks for its real length, which accounts for leap
		// years: day 29 of month 2 is valid in year 2000 but not in 1900.
		final GregorianCalendar lCalendrier=new GregorianCalendar(pAnnee, pMois-1, 1);
		return pJour<=lCalendrier.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Découpe le début d'un texte en champs numériques de largeurs fixes (ex. 4, 2, 2 pour AAAAMMJJ).
	 * Un champ absent ou non numérique vaut 0.
	 */
	public static int[] parseDigits(String pTexte, int... pLargeurs)
	{
		final int[] lRes=new int[pLargeurs.length];
		final String lTexte=pTexte!=null?pTexte.trim():"";
		int lPos=0;
		for(int i=0;i<pLargeurs.length;i++)
		{
			// Each field ends at its width or at the end of the text; lPos still moves by the full
			// width, so fields past the end stay 0, e.g. "12345" with widths 4, 2, 2 gives 1234,
			// 5, 0.
			final int lFin=Math.min(lTexte.length(), lPos+pLargeurs[i]);
			if(lPos<lFin)
			{
				lRes[i]=NumberParser.parseInt(lTexte.substring(lPos, lFin));
			}
			lPos+=pLargeurs[i];
		}
		return lRes;
	}

	/**
	 * Lit une heure HHMMSS suivie de centièmes (2 chiffres) ou de millisecondes (3 chiffres), à partir de pDebut.
	 * 
	 * @return {heure, minute, seconde, milliseconde}.
	 */
	public static int[] parseTime(String pTexte, int pDebut)
	{
		final String lTexte=pTexte!=null?pTexte.trim():"";
		final String lHeure=lTexte.length()>pDebut?lTexte.substring(pDebut):"";
		// The first six characters after pDebut are hour, minute and second, two digits each.
		final int[] lChamps=parseDigits(lHeure, 2, 2, 2);
		final String lFraction=lHeure.length()>6?lHeure.substring(6):"";
		int lMs=NumberParser.parseInt(lFraction.length()>3?lFraction.substring(0, 3):lFraction);
		// Scales a short fraction to milliseconds: "5" gives 500 and "12" gives 120, while 3 or
		// more digits are cut to the first 3 and read as milliseconds.
		if(lFraction.length()==2)
		{
			lMs*=10;
		}
		else if(lFraction.length()==1)
		{
			lMs*=100;
		}
		return new int[] {lChamps[0], lChamps[1], lChamps[2], lMs};
	}

	/**
	 * Convertit une valeur en date (une DateHeure donne sa partie date, un texte est lu en AAAAMMJJ).
	 * 
	 * @param pErreur déclenche une erreur WL si la valeur, non vide, ne donne pas une date valide.
	 * @param pDateHeure accepte aussi un texte AAAAMMJJHHMMSS (la partie heure est ignorée).
	 */
	public static WDDate toDate(WDObjet pValeur, boolean pErreur, boolean pDateHeure)
	{
		final WDDate lDate=new WDDate(pValeur);
		// The error is raised only when requested, when the date is invalid and when the source
		// text is non-empty, so an empty value quietly gives an empty date.
		if(pErreur && !lDate.estValide() && pValeur.getString().length()>0)
		{
			WDErreurManager.raiseError("Date invalide : "+pValeur.getString());
		}
		return lDate;
	}

	/**
	 * Convertit une valeur en DateHeure (une date seule est prise à minuit).
	 * 
	 * @param pErreur déclenche une erreur WL si la valeur, non vide, ne donne pas une DateHeure valide.
	 * @param pDateSeule accepte une date sans heure.
	 */
	public static WDDateHeure parseDate(WDObjet pValeur, boolean pErreur, boolean pDateSeule)
	{
		final WDDateHeure lDateHeure=new WDDateHeure("");
		lDateHeure.setValeur(pValeur);
		// Same rule as toDate, with the validity taken from the DateHeure.
		if(pErreur && !lDateHeure.isValid() && pValeur.getString().length()>0)
		{
			WDErreurManager.raiseError("DateHeure invalide : "+pValeur.getString());
		}
		return lDateHeure;
	}

	/**
	 * Remet une date saisie selon un masque d'affichage (ex. "JJ/MM/AAAA", "DD/MM/YYYY") sous sa forme WL AAAAMMJJ.
	 * Une date déjà sous forme AAAAMMJJ est rendue telle quelle.
	 */
	public static String normalizeDate(String pDate, String pMasque)
	{
		final String lDate=pDate!=null?pDate.trim():"";
		// Eight digits are taken as already in WL form, whatever the mask says; without a mask the
		// trimmed text is returned as is.
		if(lDate.matches("[0-9]{8}") || pMasque==null)
		{
			return lDate;
		}
		final String lMasque=pMasque.toUpperCase();
		final StringBuilder lAnnee=new StringBuilder();
		final StringBuilder lMois=new StringBuilder();
		final StringBuilder lJour=new StringBuilder();
		// Mask and text are matched position by position, so the mask must line up with the input:
		// a digit under A or Y goes to the year, under M to the month, under J or D to the day,
		// and non-digits are skipped. Example: "31/12/99" with "JJ/MM/AA" gives "20991231".
		for(int i=0;i<lMasque.length() && i<lDate.length();i++)
		{
			final char c=lDate.charAt(i);
			if(!Character.isDigit(c))
			{
				continue;
			}
			switch(lMasque.charAt(i))
			{
				case 'A':
				case 'Y':
					lAnnee.append(c);
					break;
				case 'M':
					lMois.append(c);
					break;
				case 'J':
				case 'D':
					lJour.append(c);
					break;
				default:
					break;
			}
		}
		int lNumAnnee=NumberParser.parseInt(lAnnee.toString());
		// A two-digit year is placed in the 2000s; a year of any other length is kept as read.
		if(lAnnee.length()==2)
		{
			lNumAnnee+=2000;
		}
		return padNumber(lNumAnnee, 4)+padNumber(NumberParser.parseInt(lMois.toString()), 2)+padNumber(NumberParser.parseInt(lJour.toString()), 2);
	}
}
