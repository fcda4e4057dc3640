/*
 * Groups string helpers: option-driven normalisation and comparison, replacement with optional
 * case folding, %n formatting built on it, splitting of newline lists and tab fields, regex
 * quoting and wildcard conversion, a mod-97 check key, random strings, and single-byte
 * conversions. Options are bit flags combined with |. normalize applies them in a fixed order that
 * compare and normalizeName reuse. Many methods are aliases beside the method they call.
 */
package fr.pcsoft.wdjava.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Traitement des chaînes.
 * Options de comparaison et de normalisation (combinables) : IGNORE_CASE, IGNORE_ACCENTS, IGNORE_PUNCTUATION.
 * Listes : les éléments d'une liste sont séparés par des retours à la ligne, les champs d'un élément par des tabulations.
 */
public class StringUtils
{
	/**
	 * The flags are distinct bits, so IGNORE_CASE | IGNORE_ACCENTS is 20, and each flag is tested
	 * with &.
	 */
	public static final int IGNORE_CASE = 4;
	public static final int IGNORE_ACCENTS = 16;
	public static final int IGNORE_PUNCTUATION = 64;

	/**
	 * Characters that quoteForRegex prefixes with a backslash outside replacement mode.
	 */
	private static final String REGEX_SPECIAL = "\\^$.|?*+()[]{}";
	/**
	 * Used by generateRandomString.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	// Forme normalisée (composée) de la chaîne
	public static String normalize(String s)
	{
		// NFC joins a letter and a following combining accent into one precomposed character.
		return Normalizer.normalize(s, Normalizer.Form.NFC);
	}

	/**
	 * Chaîne comparable selon les options : en minuscules (IGNORE_CASE), sans accents (IGNORE_ACCENTS), sans
	 * ponctuation ni espaces (IGNORE_PUNCTUATION) ; limitée à nLongueurMax caractères si nLongueurMax > 0.
	 */
	public static String normalize(String s, int nOptions, int nLongueurMax)
	{
		// Accents are removed before lowercasing and before punctuation removal: with all three
		// options, "É-tÉ!" becomes "E-tE!", then "e-te!", then "ete".
		if ((nOptions & IGNORE_ACCENTS) != 0) {
			s = removeAccents(s);
		}
		if ((nOptions & IGNORE_CASE) != 0) {
			s = s.toLowerCase();
		}
		if ((nOptions & IGNORE_PUNCTUATION) != 0) {
			// Removes the ASCII punctuation matched by \p{Punct} and all whitespace.
			s = s.replaceAll("[\\p{Punct}\\s]", "");
		}
		// Truncation comes last, so the limit counts characters after the options: "Abc def" with
		// IGNORE_PUNCTUATION and limit 4 gives "Abcd".
		return nLongueurMax > 0 && s.length() > nLongueurMax ? s.substring(0, nLongueurMax) : s;
	}

	public static String truncate(String s, int nOptions, int nLongueurMax)
	{
		return normalize(s, nOptions, nLongueurMax);
	}

	public static String normalizeName(String s)
	{
		return normalize(s, IGNORE_CASE | IGNORE_ACCENTS, 0);
	}

	public static String removeAccents(String s)
	{
		// NFD splits each accented letter into a base letter plus a combining mark, and \p{M}
		// removes the marks: "é" becomes "e".
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public static int compare(String s1, String s2, int nOptions)
	{
		// compareTo on the normalised strings orders by UTF-16 code unit, so "B" sorts before "a"
		// without IGNORE_CASE.
		return normalize(s1, nOptions, 0).compareTo(normalize(s2, nOptions, 0));
	}

	// Remplace toutes les occurrences de sAncien (sans tenir compte de la casse avec IGNORE_CASE)
	public static String replace(String s, String sAncien, String sNouveau, int nOptions)
	{
		// A null or empty s is returned as is. An empty sAncien would match at every position, so
		// nothing is replaced.
		if (isEmpty(s) || isEmpty(sAncien)) {
			return s;
		}
		// The search runs on the lowered copy, while text is copied from the original s, so
		// unmatched parts keep their case.
		String sCherche = (nOptions & IGNORE_CASE) != 0 ? s.toLowerCase() : s;
		String sMotif = (nOptions & IGNORE_CASE) != 0 ? sAncien.toLowerCase() : sAncien;
		StringBuilder resultat = new StringBuilder(s.length());
		int debut = 0;
		for (int pos = sCherche.indexOf(sMotif); pos >= 0; pos = sCherche.indexOf(sMotif, debut)) {
			resultat.append(s, debut, pos).append(sNouveau);
			// The search restarts after the match, so matches never overlap: replacing "aa" by "b"
			// in "aaa" gives "ba".
			debut = pos + sMotif.length();
		}
		return resultat.append(s.substring(debut)).toString();
	}

	public static String replace(String s, String sAncien, String sNouveau)
	{
		return replace(s, sAncien, sNouveau, 0);
	}

	public static String replaceAll(String s, String sAncien, String sNouveau)
	{
		return replace(s, sAncien, sNouveau, 0);
	}

	public static String substitute(String s, String sAncien, String sNouveau)
	{
		return replace(s, sAncien, sNouveau, 0);
	}

	// Remplace %1, %2... par les paramètres (du plus grand numéro au plus petit : %1 n'entame pas %10)
	public static String format(String sFormat, String... parametres)
	{
		// Parameter i - 1 fills %i: format("%1-%2", "x", "y") replaces %2 first, then %1, giving
		// "x-y".
		for (int i = parametres.length; i >= 1; i--) {
			sFormat = replace(sFormat, "%" + i, parametres[i - 1]);
		}
		return sFormat;
	}

	public static String insertParameters(String sFormat, String... parametres)
	{
		return format(sFormat, parametres);
	}

	// Éléments d'une liste : séparés par des retours à la ligne (CR LF, CR ou LF)
	public static String[] split(String s)
	{
		// Limit -1 keeps trailing empty elements: "a\n" gives ["a", ""]. CR LF is tried before a
		// lone CR, so it counts as one break.
		return s.split("\r\n|\r|\n", -1);
	}

	public static String[] splitLines(String s)
	{
		return split(s);
	}

	// Éléments non vides d'une liste
	public static String[] splitList(String s)
	{
		// "a\n\nb\n" gives ["a", "b"].
		List<String> elements = new ArrayList<String>();
		for (String element : split(s)) {
			if (element.length() > 0) {
				elements.add(element);
			}
		}
		return elements.toArray(new String[0]);
	}

	// Champs d'un élément : séparés par des tabulations
	public static String[] splitFields(String s)
	{
		// Limit -1 keeps trailing empty fields: "a\t" gives two fields.
		return s.split("\t", -1);
	}

	public static String join(String[] elements, String sSeparateur)
	{
		return String.join(sSeparateur, elements);
	}

	// Complète s à gauche avec sRemplissage jusqu'à nLongueur caractères
	public static String pad(String s, int nLongueur, String sRemplissage)
	{
		// A null or empty filler returns s unchanged; it also prevents the loop below from never
		// ending.
		if (isEmpty(sRemplissage)) {
			return s;
		}
		StringBuilder resultat = new StringBuilder();
		// Whole copies of the filler are added while the total is short, so a longer filler can
		// overshoot: pad("7", 4, "ab") gives "abab7".
		while (resultat.length() + s.length() < nLongueur) {
			resultat.append(sRemplissage);
		}
		return resultat.append(s).toString();
	}

	// Protège les caractères spéciaux d'une expression régulière ; bRemplacement : pour un texte de remplacement
	public static String quoteForRegex(String s, boolean bRemplacement)
	{
		// In replacement mode only backslash and dollar are escaped, as these are the characters
		// that Matcher treats as special in replacement text.
		String speciaux = bRemplacement ? "\\$" : REGEX_SPECIAL;
		StringBuilder resultat = new StringBuilder(s.length() * 2);
		for (char c : s.toCharArray()) {
			if (speciaux.indexOf(c) >= 0) {
				resultat.append('\\');
			}
			resultat.append(c);
		}
		return resultat.toString();
	}

	// Motif avec jokers (* : n caractères, ? : un caractère) en expression régulière ; bComplet : toute la chaîne
	public static String wildcardToRegex(String sMotif, boolean bComplet)
	{
		// Without bComplet no anchors are added, so the pattern can match anywhere when used with
		// find.
		StringBuilder regex = new StringBuilder(bComplet ? "^" : "");
		for (char c : sMotif.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			}
			else if (c == '?') {
				regex.append('.');
			}
			else {
				// Each other character is escaped on its own: "a.b*" gives "a\.b.*".
				regex.append(quoteForRegex(String.valueOf(c), false));
			}
		}
		return regex.append(bComplet ? "$" : "").toString();
	}

	public static String capitalize(String s)
	{
		// Only the first character is uppercased; the rest is left as is.
		return isEmpty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	// Clé de contrôle d'un numéro : 97 - (numéro modulo 97), sur deux chiffres
	public static String computeKey(String sNumero)
	{
		// Non-digit characters are skipped, so spaces or letters in the number do not change the
		// key.
		int reste = 0;
		for (char c : sNumero.toCharArray()) {
			if (Character.isDigit(c)) {
				// Reducing modulo 97 after each digit keeps reste below 97, so long numbers never
				// overflow an int.
				reste = (reste * 10 + (c - '0')) % 97;
			}
		}
		// For "123", reste goes 1, 12, then 123 % 97 = 26, and the key is 97 - 26 = 71. A multiple
		// of 97 gives "97".
		return String.format("%02d", 97 - reste);
	}

	public static String getCompletion(String sNumero)
	{
		return computeKey(sNumero);
	}

	public static String generateRandomString(int nLongueur)
	{
		// 62 letters and digits, each drawn with equal chance.
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder resultat = new StringBuilder(nLongueur);
		for (int i = 0; i < nLongueur; i++) {
			resultat.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return resultat.toString();
	}

	// Code d'un caractère dans le jeu de caractères Windows occidental (cp1252)
	public static int charCode(char c)
	{
		// Only the first encoded byte is used, masked to 0 to 255: '€' gives 128.
		return String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"))[0] & 0xFF;
	}

	// Octets portés par une chaîne, un caractère par octet
	public static String fromByteArray(byte[] octets)
	{
		// ISO-8859-1 maps each byte 0 to 255 to the character with the same code, so toByteArray
		// gives the same bytes back.
		return new String(octets, StandardCharsets.ISO_8859_1);
	}

	public static byte[] toByteArray(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	// Réel sans zéros inutiles
	public static String formatDouble(double valeur, int nOptions)
	{
		// Double.toString gives the shortest decimal form, and stripTrailingZeros removes zeros
		// from it: 2.50 gives "2.5", and 100.0 gives "100" through toPlainString.
		return new java.math.BigDecimal(Double.toString(valeur)).stripTrailingZeros().toPlainString();
	}
}
