package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Formateur de durées écoulées entre la date courante et une date donnée.
 * <p>
 * Une même instance peut servir à plusieurs calculs successifs par appel à
 * {@link #formatElapsed(String)}.
 * </p>
 */
public class ElapsedTimeFormatter {

	private static final int SLOT_TWO = 2;
	private static final int SLOT_FOUR = 4;
	private static final int SLOT_THREE = 3;
	private static final int SLOT_TEN = 10;
	private static final int SLOT_TWENTY_THREE = 23;
	private static final int SLOT_SIX = 6;
	private static final int SLOT_TWENTY_ONE = 21;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_ELEVEN = 11;
	private static final int SLOT_EIGHTEEN = 18;
	private static final int SLOT_THIRTEEN = 13;
	private static final int SLOT_FIFTEEN = 15;
	private static final int SLOT_NINE = 9;
	private static final int SLOT_SEVEN = 7;
	private static final int SLOT_SEVENTEEN = 17;
	private static final int SLOT_NINETEEN = 19;
	private static final int SLOT_FOURTEEN = 14;
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_TWENTY_TWO = 22;
	private static final int SLOT_FIVE = 5;
	private static final int SLOT_TWELVE = 12;
	private static final int SLOT_SIXTEEN = 16;
	private static final int SLOT_TWENTY = 20;
	private static final int SLOT_EIGHT = 8;

	private static final String s_aCHAINE0 = decodeChars(splitChars(""));

	private static final String s_aCHAINE1 = decodeChars(splitChars(""));

	private static final String s_aCHAINE2 = decodeChars(splitChars(""));

	private static final String s_aCHAINE3 = decodeChars(splitChars(""));

	private static final String s_aCHAINE4 = decodeChars(splitChars(""));

	private static final String s_aCHAINE5 = decodeChars(splitChars(""));

	private static final String s_aCHAINE6 = decodeChars(splitChars(""));

	private static final String s_aCHAINE7 = decodeChars(splitChars(""));

	private static final String s_aCHAINE8 = decodeChars(splitChars(""));

	private static final String[] s_aCHAINES_MESSAGES = {
			decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")),
			decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")),
			decodeChars(splitChars("")), decodeChars(splitChars("")), decodeChars(splitChars("")),
			decodeChars(splitChars(""))
	};

	private int nbAnnees = 0;
	private int nbMois = 0;
	private int nbSemaines = 0;
	private int nbJours = 0;
	private long nbHeures = 0;
	private long nbMinutes = 0;
	private long nbSecondes = 0;
	private boolean bPluriel = true;
	private boolean bPasse = false;
	private WDDateHeure dateJour = null;
	private WDDateHeure dateASoumettre = null;

	private WDDuree dureeCalculee = null;

	public ElapsedTimeFormatter() {
	}

	/**
	 * Retourne le texte correspondant à un temps écoulé entre la date courante et
	 * une date donnée (passé, maintenant ou futur).
	 *
	 * @param p_sDateJour La date à soumettre.
	 * @return Le texte correspondant au temps écoulé, ou la chaine d'origine si
	 * la date n'est pas valide ou si aucun message n'est disponible.
	 */
	public final String formatElapsed(String p_sDateJour) {
		if (dateASoumettre == null) {
			dateASoumettre = new WDDateHeure(p_sDateJour);
		}
		else {
			dateASoumettre.setValeur(p_sDateJour);
		}

		if (dateASoumettre.isValid()) {
			// La date courante
			if (dateJour == null) {
				dateJour = new WDDateHeure();
			}
			else {
				dateJour.setValeur(Base64Codec.formatDate(new Date()));
			}

			bPasse = dateJour.compareDate(dateASoumettre) > 0;

			// Différence en années.
			nbAnnees = Math.abs(dateJour.getYear() - dateASoumettre.getYear());
			// Différence en jours.
			int jourASoumettre = dateASoumettre.getDayOfYear();
			int jourCourant = dateJour.getDayOfYear();
			// Les jours des années qui séparent les deux dates sont comptés.
			GregorianCalendar calendrier = new GregorianCalendar();
			for (int annee = dateASoumettre.getYear(); annee < dateJour.getYear(); annee++)
				jourCourant += calendrier.isLeapYear(annee) ? 366 : 365;
			for (int annee = dateJour.getYear(); annee < dateASoumettre.getYear(); annee++)
				jourASoumettre += calendrier.isLeapYear(annee) ? 366 : 365;
			nbJours = Math.abs(jourASoumettre - jourCourant);

			if (nbAnnees == 0 && nbJours == 0 && p_sDateJour.length() <= 8) {
				return getMessage(23);
			}
			// Différence en mois avec prise en compte du nombre d'années
			nbMois = Math.abs((dateJour.getMonth() + (dateJour.getYear() * 12))-(dateASoumettre.getMonth() + (dateASoumettre.getYear() * 12)));
			// Différence en semaines.
			int ns1 = dateASoumettre.getDayOfWeek();
			int ji = jourASoumettre;
			if (ns1 != 1)
				ji = ji - ns1 + 1;
			ns1 = dateJour.getDayOfWeek();
			int jif = jourCourant;
			if (ns1 != 1)
				jif = jif - ns1 + 1;
			nbSemaines = Math.abs(ji - jif) / 7;

			// Durée entre les deux dates, dont on extrait les différents éléments.
			dureeCalculee = Base64Codec.toDuree(DateUtils.elapsedBetween(dateASoumettre, dateJour), s_aCHAINES_MESSAGES[SLOT_ZERO]);

			// La durée est toujours positive
			nbSecondes = Math.abs(dureeCalculee.getDuree()) / 1000;
			nbMinutes = nbSecondes / 60;
			nbHeures = nbMinutes / 60;

			String message = selectMessage();

			if (!StringUtils.isEmpty(message)) {
				// Mise en place de la version plurielle ou non
				message = applyTokens(message);

				int idx = message.indexOf(s_aCHAINES_MESSAGES[SLOT_ONE]);
				if (idx > 0)
					message = StringUtils.replace(message, s_aCHAINES_MESSAGES[SLOT_ONE], bPluriel ? "" : "");

				// Insertion des valeurs calculées
				return StringUtils.insertParameters(
						message,
						new String[] { 
								String.valueOf(nbAnnees),
								String.valueOf(nbMois), 
								String.valueOf(nbSemaines), 
								String.valueOf(nbJours), 
								String.valueOf(nbHeures),
								String.valueOf(nbMinutes), 
								String.valueOf(nbSecondes) 
						});
			}
		}
		return p_sDateJour;
	}

	// Remplace les marqueurs présents dans le message, recalcule les compteurs
	// correspondants et détermine s'il faut le pluriel.
	private final String applyTokens(String sMessage) {
		if (sMessage.indexOf(s_aCHAINE6) >= 0 || sMessage.indexOf(s_aCHAINE4) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE6, s_aCHAINES_MESSAGES[SLOT_FIVE]);
			sMessage = StringUtils.replace(sMessage, s_aCHAINE4, s_aCHAINES_MESSAGES[SLOT_FIVE]);
			if (sMessage.indexOf(s_aCHAINE2) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE2, s_aCHAINES_MESSAGES[SLOT_FOUR]);
				computeWeeksFromDays();
			}
			// Mise à jour de la variable booléenne
			bPluriel = nbAnnees < 2 ? false : true;
		}
		else if (sMessage.indexOf(s_aCHAINE2) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE2, s_aCHAINES_MESSAGES[SLOT_FOUR]);
			if (sMessage.indexOf(s_aCHAINE5) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE5, s_aCHAINES_MESSAGES[SLOT_SEVEN]);
				computeWeeksAndDays();
			}
			bPluriel = nbMois < 2 ? false : true;
		}
		else if (sMessage.indexOf(s_aCHAINE5) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE5, s_aCHAINES_MESSAGES[SLOT_SEVEN]);
			if (sMessage.indexOf(s_aCHAINE3) >= 0 || sMessage.indexOf(s_aCHAINE8) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE3, s_aCHAINES_MESSAGES[SLOT_EIGHT]);
				sMessage = StringUtils.replace(sMessage, s_aCHAINE8, s_aCHAINES_MESSAGES[SLOT_EIGHT]);
				computeDaysWithinWeek();
			}
			bPluriel = nbSemaines < 2 ? false : true;
		}
		else if (sMessage.indexOf(s_aCHAINE3) >= 0 || sMessage.indexOf(s_aCHAINE8) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE3, s_aCHAINES_MESSAGES[SLOT_EIGHT]);
			sMessage = StringUtils.replace(sMessage, s_aCHAINE8, s_aCHAINES_MESSAGES[SLOT_EIGHT]);
			if (sMessage.indexOf(s_aCHAINE1) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE1, s_aCHAINES_MESSAGES[SLOT_TWO]);
			}
			computeHoursRemainder();
			bPluriel = nbJours < 2 ? false : true;
		}
		else if (sMessage.indexOf(s_aCHAINE1) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE1, s_aCHAINES_MESSAGES[SLOT_TWO]);
			if (sMessage.indexOf(s_aCHAINE7) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE7, s_aCHAINES_MESSAGES[SLOT_THREE]);
			}
			computeHoursFromDuration();
			bPluriel = nbHeures < 2 ? false : true;
		}
		else if (sMessage.indexOf(s_aCHAINE7) >= 0) {
			sMessage = StringUtils.replace(sMessage, s_aCHAINE7, s_aCHAINES_MESSAGES[SLOT_THREE]);
			if (sMessage.indexOf(s_aCHAINE0) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE0, s_aCHAINES_MESSAGES[SLOT_SIX]);
			}
			computeMinutesFromDuration();
			bPluriel = nbMinutes < 2 ? false : true;
		}
		else {
			if (sMessage.indexOf(s_aCHAINE0) >= 0) {
				sMessage = StringUtils.replace(sMessage, s_aCHAINE0, s_aCHAINES_MESSAGES[SLOT_SIX]);
			}
			computeMinutesFromDuration();
			bPluriel = nbSecondes < 2 ? false : true;
		}
		return sMessage;
	}

	/**
	 * Calcule le nombre de semaines et le nombre de jours restants à partir de
	 * l'écart en jours entre les deux dates.
	 */
	private final void computeWeeksAndDays() {
		resetCounters();
		int nbj = computeDaysRemainder();
		nbSemaines = nbj / 7;
		nbJours = nbj - (nbSemaines * 7);
	}

	/**
	 * Calcule les années et mois d'écart, puis les semaines et jours restants
	 * lorsqu'il n'y a aucune année d'écart.
	 */
	private final void computeWeeksFromDays() {
		resetCounters();
		// On commence par trouver la différence en mois afin de déterminer de quelle
		// date il faut partir pour calculer les jours.
		int nbj = computeMonthsRemainder();
		if (nbAnnees == 0) {
			nbSemaines = nbj / 7;
			nbJours = nbj - (nbSemaines * 7);
		}
	}

	/**
	 * Conserve le nombre de jours et calcule le nombre d'heures de la durée.
	 */
	private final void computeHoursRemainder() {
		int nbj = nbJours;
		resetCounters();
		// On garde les jours qui n'ont pas changé
		nbJours = nbj;
		nbHeures = Math.abs(dureeCalculee.getHours());
	}

	/**
	 * Répartit le nombre de jours en semaines et jours restants.
	 */
	private final void computeDaysWithinWeek() {
		int nbj = nbJours;
		resetCounters();
		nbSemaines = nbj / 7;
		nbJours = nbj - (nbSemaines * 7);
	}

	/**
	 * Calcule le nombre total d'heures et le nombre de minutes de la durée.
	 */
	private final void computeHoursFromDuration() {
		resetCounters();
		nbHeures = Math.abs(dureeCalculee.getHours()) + (Math.abs(dureeCalculee.getDays()) * 24);
		nbMinutes = Math.abs(dureeCalculee.getMinutes());
	}

	/**
	 * Calcule le nombre total de minutes et le nombre de secondes de la durée.
	 */
	private final void computeMinutesFromDuration() {
		resetCounters();
		nbMinutes = Math.abs(dureeCalculee.getMinutes()) + (Math.abs(dureeCalculee.getDays()) * 24 + Math.abs(dureeCalculee.getHours())) * 60;
		nbSecondes = Math.abs(dureeCalculee.getSeconds());
	}

	/**
	 * Remise à zéro des différentes valeurs des compteurs.
	 */
	private final void resetCounters() {
		nbAnnees = nbMois = nbSemaines = nbJours = 0;
		nbHeures = nbMinutes = nbSecondes = 0;
	}

	/**
	 * Calcule les années et mois d'écart entre les deux dates.
	 *
	 * @return Le reste en nombre de jours lorsqu'il n'y a plus d'année d'écart,
	 * 0 sinon.
	 */
	private final int computeMonthsRemainder() {
		int nbj = 0;
		int nbAnnee = nbAnnees;
		resetCounters();
		if (nbAnnee == 0) {
			// On ne change rien, la différence est inférieure à une année.
			nbAnnees = 0;
			nbj = computeDaysRemainder();
		}
		else if (bPasse) {
			if ((dateASoumettre.getMonth() == dateJour.getMonth() && dateASoumettre.getDay() <= dateJour.getDay())
					|| dateASoumettre.getMonth() < dateJour.getMonth()) {
				// On prend la différence entre les deux dates.
				nbAnnees = nbAnnee;
				nbMois = Math.abs(dateASoumettre.getMonth() - dateJour.getMonth());
			}
			else {
				// On enlève une année à la durée
				nbAnnees = --nbAnnee;
				if (nbAnnees == 0) {
					nbj = computeDaysRemainder();
				}
				else {
					nbMois = (12 - dateASoumettre.getMonth() + 1) + Math.abs(1 - dateJour.getMonth());
				}
			}
		}
		else {
			// On reprend les mêmes raisonnements avec l'inverse du calcul
			if ((dateASoumettre.getMonth() == dateJour.getMonth() && dateASoumettre.getDay() >= dateJour.getDay())
					|| dateASoumettre.getMonth() > dateJour.getMonth()) {
				// On prend la différence entre les deux dates.
				nbAnnees = nbAnnee;
				nbMois = Math.abs(dateASoumettre.getMonth() - dateJour.getMonth());
			}
			else {
				// On enlève une année à la durée
				nbAnnees = --nbAnnee;
				if (nbAnnees == 0) {
					nbj = computeDaysRemainder();
				}
				else {
					// On place les mois restant dans la différence
					nbMois = dateASoumettre.getMonth() + Math.abs(dateJour.getMonth() - 12);
				}
			}
		}
		return nbj;
	}

	/**
	 * Calcule le nombre de mois complets d'écart et retourne les jours restants.
	 *
	 * @return Le reste en nombre de jours.
	 */
	private final int computeDaysRemainder() {
		int nbj;
		// On calcule la différence en nombre de mois avec prise en compte de
		// l'année.
		int nbMoisTotal = Math.abs((dateJour.getMonth() + (dateJour.getYear() * 12))-(dateASoumettre.getMonth() + (dateASoumettre.getYear() * 12)));
		if (nbMoisTotal == 0) {
			// Les deux dates sont dans le même mois
			nbMois = nbMoisTotal;
			nbj = Math.abs(dateJour.getDay() - dateASoumettre.getDay());
		}
		else {
			nbMois = nbMoisTotal - 1;
			boolean bEnPlus = false;
			if (bPasse) {
				// Si le jour de la date en cours est supérieur, on compte les jours
				// restants du mois de la date soumise plus ceux du mois courant.
				if (dateJour.getDay() > dateASoumettre.getDay()) {
					nbj = Math.abs(dateASoumettre.getDay() - DateUtils.lastDayOfMonth(dateASoumettre.getYear(), dateASoumettre.getMonth()).getDay());
					nbj += dateJour.getDay();
					bEnPlus = false;
				}
				else if (dateASoumettre.getDay() == dateJour.getDay()) {
					nbj = 0;
					bEnPlus = true;
				}
				else {
					nbj = Math.abs(dateASoumettre.getDay() - dateJour.getDay());
					bEnPlus = true;
				}
			}
			else {
				// dans le futur
				// Si le jour de la date en cours est inférieur, on compte les jours
				// restants du mois courant plus ceux du mois de la date soumise.
				if (dateJour.getDay() < dateASoumettre.getDay()) {
					nbj = Math.abs(dateJour.getDay() - DateUtils.lastDayOfMonth(dateJour.getYear(), dateJour.getMonth()).getDay());
					nbj += dateASoumettre.getDay();
					bEnPlus = false;
				}
				else if (dateJour.getDay() == dateASoumettre.getDay()) {
					nbj = 0;
					bEnPlus = true;
				}
				else {
					// La différence
					nbj = Math.abs(dateASoumettre.getDay() - dateJour.getDay());
					bEnPlus = true;
				}
			}
			if (bEnPlus) {
				nbMois++;
			}
		}
		return nbj;
	}

	public String getMessage(final int p_nIndex) {
		Object wdObjetInfo = WDAppelContexte.getContexte().getLanguageOptions().getOptionLinguistique(2, p_nIndex);
		return wdObjetInfo == null ? Messages.stripKeyPrefix(s_aCHAINES_MESSAGES[SLOT_NINE] + p_nIndex)
				: wdObjetInfo.toString();
	}

	/**
	 * Désencodage des chaines.
	 */
	private static String decodeChars(char[] p_aSTR) {
		for (int i = 0, nSize = p_aSTR.length; nSize > i; i++) {
			p_aSTR[i] = (char) (p_aSTR[i] ^ ((char) (new char[] { 'W', 'O', 'L', 'e', 'r' }[i % 5])));
		}
		return new String(p_aSTR).intern();
	}

	// Préparation d'une chaine encodée avant son désencodage.
	private static char[] splitChars(String p_sIN) {
		final char[] tempIN = p_sIN.toCharArray();
		if (tempIN.length < 2) {
			tempIN[0] = (char) (tempIN[0] ^ 'r');
		}
		return tempIN;
	}

	// Choisit le message selon les écarts calculés et le sens (passé ou futur).
	private final String selectMessage() {
		int nIndex;
		if (nbJours == 1) {
			// One day apart
			nIndex = bPasse ? SLOT_SEVEN : SLOT_FIFTEEN;
		}
		else if (nbSecondes == SLOT_ZERO) {
			// Same instant
			nIndex = SLOT_ELEVEN;
		}
		else if (nbSecondes < 60) {
			// Less than a minute
			nIndex = bPasse ? SLOT_TEN : SLOT_TWELVE;
		}
		else if (nbMinutes < 60) {
			// Less than an hour
			nIndex = bPasse ? SLOT_NINE : SLOT_THIRTEEN;
		}
		else if (nbHeures < 24) {
			// Less than a day
			nIndex = bPasse ? SLOT_EIGHT : SLOT_FOURTEEN;
		}
		else if (nbJours > 1 && nbSemaines == 0) {
			// Several days, less than a week
			nIndex = bPasse ? SLOT_SIX : SLOT_SIXTEEN;
		}
		else if (nbSemaines == 1) {
			// One week
			nIndex = bPasse ? SLOT_FIVE : SLOT_SEVENTEEN;
		}
		else if (nbSemaines > 1 && nbMois == 0) {
			// Several weeks, less than a month
			nIndex = bPasse ? SLOT_FOUR : SLOT_EIGHTEEN;
		}
		else if (nbMois == 1) {
			// One month
			nIndex = bPasse ? SLOT_THREE : SLOT_NINETEEN;
		}
		else if (nbMois > 1 && nbAnnees == 0) {
			// Several months, less than a year
			nIndex = bPasse ? SLOT_TWO : SLOT_TWENTY;
		}
		else if (nbAnnees == 1) {
			// One year
			nIndex = bPasse ? SLOT_ONE : SLOT_TWENTY_ONE;
		}
		else {
			// Several years
			nIndex = bPasse ? SLOT_ZERO : SLOT_TWENTY_TWO;
		}

		return getMessage(nIndex);
	}

}
