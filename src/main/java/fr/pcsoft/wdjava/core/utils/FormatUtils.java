/*
 * Formats dates, times and durations through one private method. Each public overload fills an
 * array of eight values (year, month, day, weekday, hours, minutes, seconds, milliseconds), using
 * zeros for fields it lacks. The private method reads the mask one run of identical letters at a
 * time, compared case-insensitively. The length of each run picks the output form, and an M run is
 * read as minutes or month depending on what surrounds it. Weekday and month names come from
 * DateFormatSymbols in the default locale.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Mise en forme des dates, heures et durées selon un masque : AAAA/AA (ou YYYY/YY) année, M/MM mois, MMM/MMMM nom
 * court/long du mois, J/JJ (ou D/DD) jour, JJJ/JJJJ nom court/long du jour (pour une durée : J nombre de jours),
 * H/HH heures, M/MM après les heures ou avant les secondes minutes, S/SS secondes, CCC (ou LLL) millisecondes et
 * CC centièmes ; les autres caractères sont recopiés.
 */
public class FormatUtils
{
	// Valeurs : année, mois, jour, jour de la semaine (1 lundi), heures, minutes, secondes, millisecondes
	private static String format(int[] v, String sMasque, boolean bDuree)
	{
		StringBuilder resultat = new StringBuilder();
		DateFormatSymbols symboles = DateFormatSymbols.getInstance();
		boolean bApresHeure = false;
		for (int i = 0; i < sMasque.length();) {
			char c = Character.toUpperCase(sMasque.charAt(i));
			int n = 1;
			// Groups a run of the same letter, case-insensitively, so "JJ/MM" gives runs JJ, /,
			// MM. Each run is then formatted as one token.
			while (i + n < sMasque.length() && Character.toUpperCase(sMasque.charAt(i + n)) == c) {
				n++;
			}
			switch (c) {
				case 'A':
				case 'Y':
					// A run of up to two letters gives the last two year digits, zero-padded; a
					// longer run gives four digits. So year 5 with "AA" gives "05", and any run of
					// three or more gives "0005".
					resultat.append(n <= 2 ? pad(v[0] % 100, 2) : pad(v[0], 4));
					break;
				case 'M':
					// M means minutes after an H, in a duration, or when an S follows and no J or
					// D appears from here on. Otherwise it means month. "MM:SS" gives minutes,
					// while "MMJJ HHMMSS" reads its first MM as month because a J follows.
					if (bApresHeure || bDuree || sMasque.toUpperCase().indexOf('S', i) > i && sMasque.toUpperCase().indexOf('J', i) < 0 && sMasque.toUpperCase().indexOf('D', i) < 0) {
						resultat.append(pad(v[5], n));
					}
					else if (n >= 3) {
						// MMM gives the short month name and four or more letters the long name.
						// The 1-based month is shifted to the Calendar index.
						String nom = (n == 3 ? symboles.getShortMonths() : symboles.getMonths())[v[1] - 1 + Calendar.JANUARY];
						resultat.append(nom);
					}
					else {
						resultat.append(pad(v[1], n));
					}
					break;
				case 'J':
				case 'D':
					if (n >= 3 && !bDuree) {
						// Converts the code's weekday (1 Monday) to the Calendar index used by the
						// weekday arrays, as in DateUtils: 1 gives 2, 7 gives 1.
						int jourCalendar = v[3] % 7 + 1;
						resultat.append((n == 3 ? symboles.getShortWeekdays() : symboles.getWeekdays())[jourCalendar]);
					}
					else {
						resultat.append(pad(v[2], n));
					}
					break;
				case 'H':
					resultat.append(pad(v[4], n));
					// Records that an hour was seen, so every later M run is read as minutes.
					bApresHeure = true;
					break;
				case 'S':
					resultat.append(pad(v[6], n));
					break;
				case 'C':
				case 'L':
					// Three or more letters give milliseconds on three digits. Shorter runs give
					// hundredths: 457 ms gives "45".
					resultat.append(n >= 3 ? pad(v[7], 3) : pad(v[7] / 10, 2));
					break;
				default:
					// Copies the original characters, keeping their case, for letters that are not
					// tokens and for separators.
					for (int k = 0; k < n; k++) {
						resultat.append(sMasque.charAt(i + k));
					}
			}
			i += n;
		}
		return resultat.toString();
	}

	private static String pad(int valeur, int nChiffres)
	{
		String s = String.valueOf(valeur);
		// Only pads; a value with more digits than asked is kept whole, so 123 with two digits
		// stays "123".
		while (s.length() < nChiffres) {
			s = "0" + s;
		}
		return s;
	}

	private static int jourSemaine(int annee, int mois, int jour)
	{
		return CalendarConversion.toWDDayOfWeek(new GregorianCalendar(annee, mois - 1, jour).get(Calendar.DAY_OF_WEEK));
	}

	public static String format(WDDate date, String sMasque)
	{
		int a = date.getYear(), m = date.getMonth(), j = date.getDay();
		return format(new int[] { a, m, j, jourSemaine(a, m, j), 0, 0, 0, 0 }, sMasque, false);
	}

	public static String format(WDDateHeure dh, String sMasque)
	{
		int a = dh.getYear(), m = dh.getMonth(), j = dh.getDay();
		return format(new int[] { a, m, j, jourSemaine(a, m, j), dh.getHour(), dh.getMinute(), dh.getSecond(), dh.getMilliSeconde() }, sMasque, false);
	}

	public static String format(WDDuree duree, String sMasque)
	{
		String s = format(new int[] { 0, 0, duree.getDays(), 0, duree.getHours(), duree.getMinutes(), duree.getSeconds(), duree.getMilliseconds() }, sMasque, true);
		// The duration's parts are formatted as given and the sign is added once in front.
		return duree.isNegative() ? "-" + s : s;
	}

	// bAmPm : heures de 1 à 12 suivies du repère AM/PM de l'heure
	public static String formatTime(WDHeure heure, String sMasque, boolean bAmPm)
	{
		int h = heure.getHour();
		if (bAmPm) {
			// The 12-hour conversion maps 0 and 12 to 12 and 13 to 1.
			h = h % 12 == 0 ? 12 : h % 12;
		}
		String s = format(new int[] { 0, 0, 0, 0, h, heure.getMinute(), heure.getSecond(), heure.getMillisecond() }, sMasque, false);
		return bAmPm ? s + " " + heure.getAmPm() : s;
	}
}
