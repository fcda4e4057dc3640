/*
 * Spells out an amount in words with an optional currency and cent designation. formatCurrency
 * splits a BigDecimal into a whole part and two rounded cent digits, chooses French or another
 * language from the application's current language id, and builds the text from convertInteger
 * results. convertInteger cuts the absolute value into three-digit groups from the highest down
 * and passes each to appendGroup. appendGroup picks readGroupFrench, readGroupVariant (when the
 * default Locale language matches localizedTerms[1]) or readBelowThousand, then adds the group's
 * scale name. Every word table is built once by decode when the class loads and is only indexed
 * afterwards.
 */
package fr.pcsoft.wdjava.numbertext;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Classe utilitaire publique permettant de convertir un nombre en toutes lettres
 */
public final class NumberToWords {

	// Mots utilisés par la conversion
	private static final String conjunction		= decode(toXorKeyChars(""));
	/**
	 * Single words used by formatCurrency and convertInteger; each French/Other pair is chosen by
	 * the french flag.
	 */
	private static final String zeroFrench		= decode(toXorKeyChars(""));
	private static final String conjunctionOther			= decode(toXorKeyChars(""));
	private static final String decimalUnitFrench		= decode(toXorKeyChars(""));
	private static final String minusOther	= decode(toXorKeyChars(""));
	private static final String minusFrench		= decode(toXorKeyChars(""));
	private static final String zeroOther		= decode(toXorKeyChars(""));
	private static final String hundredSuffix		= decode(toXorKeyChars(""));
	private static final String decimalUnitOther	= decode(toXorKeyChars(""));
	private static final String hundredWord		= decode(toXorKeyChars(""));

	// Termes localisés
	private static final String[] localizedTerms = {
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars(""))};

	// Noms des groupes de trois chiffres (français)
	private static final String[] groupNamesFrench = {
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars(""))};
	// Noms des groupes de trois chiffres (autres langues)
	private static final String[] groupNamesOther = {
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars(""))};

	// Noms des unites
	private static final String[] unitNames = {
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		localizedTerms[2],
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars(""))};

	// Noms des unites (autres langues)
	private static final String[] unitNamesAlternate = {
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars(""))};

	// Noms des dizaines
	private static final String[] tensNames = {
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars(""))};

	// Noms des dizaines (variante selon la langue du système)
	private static final String[] tensNamesVariant = {
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars(""))};

	// Noms des dizaines (autres langues)
	private static final String[] tensNamesAlternate = {
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars("")), 
		decode(toXorKeyChars(""))};

	/**
	 * Floor to nearest integral log 10 of x.
	 * 
	 * @param x A positive value
	 * @return The floor of the log base 10 of x 
	 */
	private static long floorLog10(long x) {
		// Counts how often x can be divided by 10, for example 999 gives 2 and 1000 gives 3; any x
		// below 10, including 0, gives 0.
		long r = 0;
		while (x >= 10) {
			x /= 10;
			r++;
		}
		return r;
	}

	private static boolean isVowel(char ch) {
		// Only unaccented ASCII vowels count; formatCurrency uses the result to choose between
		// localizedTerms[3] and localizedTerms[4] before a currency name.
		return ch == 'a' || ch == 'A' || ch == 'e' || ch == 'E' || ch == 'i' || ch == 'I' || ch == 'o' || ch == 'O' || ch == 'u' || ch == 'U';
	}

	private static String readGroupFrench(long number, int scale) {
		// Reads a French group of 0 to 999 at a given power-of-ten scale (0, 3, 6 …); a lone 1 in
		// the thousands group yields no words.
		if (scale == 3 && number == 1) {
			return "";
		}
		boolean afterTens = true;
		boolean pluralSuffix = false;
		boolean ninety = false;
		StringBuilder sb = new StringBuilder();
		// Centaines
		if (number >= 100) {
			// A count of 1 writes only hundredSuffix; a higher count adds unitNames[count-1]
			// before it and sets pluralSuffix, for example 300 writes unitNames[2] and then
			// hundredSuffix.
			int count = (int) (number / 100); // <= 9
			if (count != 1) {
				sb.append(unitNames[count - 1]);
				pluralSuffix = true;
			}
			appendSpace(sb);
			sb.append(hundredSuffix);
			number -= count * 100;
		}
		// Dizaines
		if (number >= 20) {
			int x = (int) (number / 10); // >= 2
			// 70 and 90 reuse the 60 and 80 words and leave 10 to 19 for unitNames, which is why
			// unitNames holds 19 entries. For example, 95 becomes tensNames[6] followed by
			// unitNames[14], and 75 becomes tensNames[4] followed by unitNames[14].
			if (x == 8) {
				// 80
				pluralSuffix = true;
			} else if (x == 9) {
				// 90 -> forme de 80 suivie de 10 à 19
				x = 8;
				pluralSuffix = false;
				ninety = true;
			}
			else {
				if (x == 7) {
					// 70 -> forme de 60 suivie de 10 à 19
					x = 6;
				}
				pluralSuffix = false;
			}
			appendSpace(sb);
			sb.append(tensNames[x - 2]);
			number -= x * 10;
		}
		else {
			afterTens = false;
		}
		// Unités
		if (number > 0) {
			if (afterTens) {
				// Liaison après vingt à soixante-dix, ni après 80 (pluralSuffix) ni après 90
				if ((number == 1 || number == 11) && !ninety && !pluralSuffix) {
					sb.append(localizedTerms[6]);
				}
				else {
					sb.append("");
				}
			}
			else {
				appendSpace(sb);
			}
			sb.append(unitNames[(int) (number - 1)]);
			// A trailing unit clears pluralSuffix, so the flag stays set only when the group ends
			// on a multiplied hundred or on the 80 form, as in 280.
			pluralSuffix = false;
		}
		if (pluralSuffix) {
			sb.append("");
		}
		return sb.toString();
	}

	private static void appendSpace(StringBuilder sb) {
		if (sb.length() > 0) {
			sb.append(' ');
		}
	}

	private static String readGroupVariant(long number, int scale) {
		if (scale == 3 && number == 1) {
			return "";
		}
		boolean afterTens = true;
		boolean pluralSuffix = false;
		int x;
		// Centaines
		StringBuilder sb = new StringBuilder();
		if (number >= 100) {
			// Same layout as readGroupFrench, but tens 70 to 90 have their own words in
			// tensNamesVariant with no folding into 60 or 80.
			x = (int) number / 100; // <= 9
			if (x != 1) {
				sb.append(unitNames[x - 1]);
				pluralSuffix = true;
			}
			appendSpace(sb);
			sb.append(hundredSuffix);
			number -= x * 100;
		}
		// Dizaines
		if (number >= 20) {
			x = (int) (number / 10); // >= 2
			pluralSuffix = x == 8;
			appendSpace(sb);
			sb.append(tensNamesVariant[x - 2]);
			number -= x * 10;
		}
		else {
			afterTens = false;
		}
		// Unités
		if (number > 0) {
			if (afterTens) {
				// Only a unit of 1 after a tens word gets the spaced conjunction, for example 71
				// becomes tensNamesVariant[5], the conjunction, then unitNames[0].
				if (number == 1) {
					sb.append(' ');
					sb.append(conjunction);
					sb.append(' ');
				}
				else {
					sb.append("");
				}
			}
			else {
				appendSpace(sb);
			}
			sb.append(unitNames[(int) (number - 1)]);
			pluralSuffix = false;
		}
		if (pluralSuffix) {
			sb.append("");
		}
		return sb.toString();
	}

	private static String readBelowThousand(long number, int scale, boolean noLeadingSpace) {
		int x;
		boolean needSpace = false;
		StringBuilder sb = new StringBuilder();
		// Centaines
		if (number >= 100) {
			x = (int) number / 100; // <= 9
			// Unlike the French readers, a count of 1 still writes its unit word before
			// hundredWord.
			sb.append(unitNamesAlternate[x - 1]);
			sb.append(" ");
			sb.append(hundredWord);
			number -= x * 100;
		}
		// Liaison
		if ((sb.length() > 0 || !noLeadingSpace) && number > 0 && scale == 0) {
			sb.append(localizedTerms[5]);
		}
		// Dizaines
		if (number >= 20) {
			x = (int) (number / 10); // >= 2
			needSpace = true;
			sb.append(" ");
			sb.append(tensNamesAlternate[x - 2]);
			number -= x * 10;
		}
		else {
			needSpace = false;
		}
		// Unités
		if (number > 0) {
			if (needSpace) {
				// A unit following a tens word is joined to it directly; without a tens word it
				// gets a leading space.
				sb.append("");
			}
			else {
				sb.append(" ");
			}
			sb.append(unitNamesAlternate[(int) (number - 1)]);
		}
		return sb.toString();
	}

	private static void appendGroup(StringBuilder sb, long group, int scale, boolean french) {
		// Zero groups add nothing, so 1,000,000 writes only the millions group and its name.
		if (group == 0) {
			return;
		}
		String grp;
		// A French thousands group of exactly 1 writes only groupNamesFrench[0], with no number
		// word before it.
		if (french && group == 1 && scale == 3) {
			appendSpace(sb);
			sb.append(groupNamesFrench[0]);
			return;
		}
		if (french) {
			if (Locale.getDefault().getLanguage().equalsIgnoreCase(localizedTerms[1])) {
				grp = readGroupVariant(group, scale);
			}
			else {
				grp = readGroupFrench(group, scale);
			}
		}
		else {
			grp = readBelowThousand(group, scale,
									(sb.length() == 0 || sb.toString().equals(minusOther) || sb.toString().equals(minusFrench)));
		}
		if (french) {
			appendSpace(sb);
			sb.append(grp);
			if (scale == 3
				&& sb.toString().endsWith("")
				&& !sb.toString().endsWith(localizedTerms[2])) {
				// Suppression du dernier caractère du groupe
				sb.deleteCharAt(sb.length() - 1);
			}
			if (scale >= 3) {
				appendSpace(sb);
				// Group names are indexed by scale/3-1: scale 3 uses index 0, scale 6 uses 1, and
				// the highest scale a long reaches, 18, uses 5.
				sb.append(groupNamesFrench[scale / 3 - 1]);
				if (group > 1 && scale > 3) {
					sb.append("");
				}
			}
		}
		else {
			appendSpace(sb);
			sb.append(grp);
			if (scale > 0) {
				appendSpace(sb);
				sb.append(groupNamesOther[scale / 3 - 1]);
			}
		}
	}

	// Remplace la marque trouvée dans la désignation par le suffixe du pluriel si besoin
	private static String resolvePluralMarker(String value, boolean plural) {
		// If the marker localizedTerms[0] is absent, the value is returned unchanged; otherwise
		// the text before it is joined with the text from three characters past its start.
		int n = value.indexOf(localizedTerms[0]);
		if (n < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.substring(0, n));
		if (plural) {
			sb.append("");
		}
		sb.append(value.substring(n + 3));
		return sb.toString();
	}

	public static final String formatCurrency(WDObjet amountObj, String currency, String centimesCurrency) {

			// currency et centimesCurrency peuvent être null !

			StringBuilder value = new StringBuilder();
			
		    boolean french, plural;
			int centimes;
			
			boolean hasCurrency = !StringUtils.isEmpty(currency);
															

			BigDecimal amount = amountObj.getBigDecimal();

			// Process centimes (rounding error fix)
			centimes = (int) Math.abs(Math.floor(amount.remainder(BigDecimal.ONE).doubleValue() * 100.0d + 0.5d));
			// longValue truncates toward zero, so -0.50 gives 0 here, and -1.996 gives -1 before
			// the carry below makes it -2.
			long euros = amount.longValue();
			if (centimes == 100) {
				euros += amount.signum();
				centimes = 0;
			}

			// Fin de traitement centimes (rounding error fix)

			
			
			
			// Langue française (identifiant de langue 12) ?
			french = (LocaleUtils.getLanguageId(AppContext.getInstance().getCurrentLanguage()) == 12);
			
			// Conversion de la partie entière (le signe d'un montant entre -1 et 0 n'y figure pas)
			if (euros == 0 && centimes != 0 && amount.signum() < 0) {
				// convertInteger(0) writes the zero word without a sign, so the minus word is
				// added here for amounts between -1 and 0 that have cents.
				value.append(french ? minusFrench : minusOther);
				appendSpace(value);
			}
			value.append(convertInteger(euros, french));

			// The currency name is plural only when the whole part is at least 2 in absolute
			// value.
			plural = euros >= 2 || euros <= -2;
					

			// Ajout d'une espace avant la désignation monétaire
			if (hasCurrency)
				appendSpace(value);

			if (hasCurrency) {
				if (french) {
					// In French, a nonzero whole part that is a multiple of 1,000,000 puts
					// localizedTerms[3] or [4] before the currency, chosen by whether its first
					// letter is a vowel; hasCurrency guarantees that charAt(0) exists.
					if ((euros % 1000000) == 0 && euros != 0) {
						boolean emphasizeVowel = isVowel(currency.charAt(0));
						if (emphasizeVowel) {
							value.append(localizedTerms[3]);
						}
						else {
							value.append(localizedTerms[4]);
						}
					}
					value.append(resolvePluralMarker(currency, plural));
				}
				else {
					value.append(resolvePluralMarker(currency, plural));
				}
			}

			// With no cents, the text ends after the whole part and currency.
			if (centimes == 0) {
				// Si aucun centime à spécifier
				return value.toString();
			}
			
			// S'il n'y a pas de désignation monétaire primaire on ajoute l'unité en toute lettre

			if (!hasCurrency) {
				// Without a main currency name, the decimal unit word introduces the cents.
				appendSpace(value);
				value.append(french ?
						decimalUnitFrench :
						decimalUnitOther);
			}
			
			// Conversion de la partie décimale
			String centimesText = convertInteger(centimes,french);
			
			if (StringUtils.isEmpty(centimesText))
				// Si aucun caractère généré on abandonne...
				return value.toString();
			

			// Liaison avant la partie décimale si une désignation des centimes est fournie
			if (!StringUtils.isEmpty(centimesCurrency)) {
				// The conjunction before the cents is added only when a cent designation is given.
				appendSpace(value);
				value.append(french ?
						conjunction :
						conjunctionOther);
			}
			
			appendSpace(value);
			
			value.append(centimesText);
			
			if (!StringUtils.isEmpty(centimesCurrency)) {
				// Ajout espace si besoin
				appendSpace(value);
				
				// Ajout de la désignation des centimes, au pluriel si besoin
				value.append(resolvePluralMarker(centimesCurrency, ((centimes >= 2))));
			}

		return value.toString();
	}

	private static String convertInteger(long amount,boolean french) {
		long scaleactive;
		int i;
		// Zero rapide
		if (amount == 0) {
			// Zero returns its word at once, because the group loop below would write nothing for
			// it.
			return french ? zeroFrench : zeroOther;
		}
		StringBuilder sb = new StringBuilder();
		if (amount < 0) {
			sb.append(french ? minusFrench : minusOther);
			amount = -amount;
		}
		// The scale is rounded down to a multiple of 3. For example, 1234567 has floorLog10 6,
		// factor 10^6, and groups 1, 234 and 567 at scales 6, 3 and 0.
		scaleactive = (floorLog10(amount) / 3) * 3;
		long factor = 1;
		for (i = 0; i < scaleactive; i++) {
			factor *= 10;
		}
		// Traitement par groupes de trois chiffres, du plus fort au plus faible
		do {
			long s = amount / factor;
			appendGroup(sb, s, (int) scaleactive, french);
			amount -= s * factor;
			scaleactive -= 3;
			factor /= 1000;
		}
		while (scaleactive >= 0 && amount != 0);
		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////
	// Code de décodage des chaines de caractères du composant
	///////////////////////////////////////////////////////////////////

	private static String decode(char[] sMessage) {
		// Same scheme as the other decode in this package, with different keys: each character is
		// XORed with one of five keys by index modulo 5, in place, and the result is interned.
		int x = 0, l = sMessage.length;
		while (l > x) {
			char ch = sMessage[x];
			switch (x % 5) {
				case 0: {
					ch = (char) (ch ^ 'K');
					break;
				}
				case 1: {
					ch = (char) (ch ^ 6);
					break;
				}
				case 2: {
					ch = (char) (ch ^ 'M');
					break;
				}
				case 3: {
					ch = (char) (ch ^ '3');
					break;
				}
				default: {
					ch = (char) (ch ^ '<');
					break;
				}
			}
			sMessage[x++] = ch;
		}
		return (new String(sMessage)).intern();
	}

	private static char[] toXorKeyChars(String s)
	{
		// A one-character input is XORed with '<' here before decode applies its position-0 key.
		char[] tab= s.toCharArray();
		if (tab.length<2) {
			tab[0] ^= '<';
		}
		return tab;
	}
}
