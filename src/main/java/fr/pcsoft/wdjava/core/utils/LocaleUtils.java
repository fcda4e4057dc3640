/*
 * Converts between project language numbers, Windows primary language identifiers, Java locales
 * and text file charsets. Each Windows identifier is masked to its low 10 bits before lookup, so
 * sublanguage bits are ignored. Unknown languages fall back to the English locale or to
 * windows-1252.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Locale;

/**
 * Langues. Deux numérotations : la langue du projet (5 français, 3 anglais ; celle d'AppContext.getCurrentLanguage et
 * de Messages.setLocale) et l'identifiant de langue principal Windows (12 français, 9 anglais...).
 */
public class LocaleUtils
{
	public static final int LANGUE_FRANCAIS = 5;
	public static final int LANGUE_ANGLAIS = 3;

	// Identifiant de langue principal Windows et code ISO 639 de la langue
	private static final int[] LANG_IDS = { 1, 4, 7, 9, 10, 12, 16, 17, 19, 22, 25 };
	/**
	 * Parallel to LANG_IDS: the identifier at position i maps to the ISO code at the same
	 * position.
	 */
	private static final String[] LANG_ISO = { "ar", "zh", "de", "en", "es", "fr", "it", "ja", "nl", "pt", "ru" };

	// Langue du projet pour une locale
	public static int toLocaleId(Locale locale)
	{
		// Every locale whose language is not French yields English.
		return Locale.FRENCH.getLanguage().equals(locale.getLanguage()) ? LANGUE_FRANCAIS : LANGUE_ANGLAIS;
	}

	// Identifiant de langue Windows d'une langue du projet
	public static int toLanguageCode(int nLangue)
	{
		// Returns 12 for French (5) and also for 9; every other value gives 9.
		return nLangue == LANGUE_FRANCAIS || nLangue == 9 ? 12 : 9;
	}

	public static int getLanguageId(int nLangue)
	{
		return toLanguageCode(nLangue);
	}

	// Locale d'un identifiant de langue Windows (nSousLangue : 0 pour la langue seule) ; l'anglais si elle est inconnue
	public static Locale toLocale(int nLangId, int nSousLangue)
	{
		// Keeps the primary part: 0x040C & 0x3FF is 12, which finds "fr". The loop never reads
		// nSousLangue.
		int principal = nLangId & 0x3FF;
		for (int i = 0; i < LANG_IDS.length; i++) {
			if (LANG_IDS[i] == principal) {
				return new Locale(LANG_ISO[i]);
			}
		}
		return Locale.ENGLISH;
	}

	public static String getLanguageName(int nLangId, int nSousLangue)
	{
		Locale locale = toLocale(nLangId, nSousLangue);
		// The language is named in its own language, for example "français" for 12.
		return locale.getDisplayLanguage(locale);
	}

	// Jeu de caractères des fichiers texte d'une langue (0 : la langue courante)
	public static String getDefaultCharset(int nLangId)
	{
		// Same masking as toLocale; 0 and every unlisted identifier reach the default case.
		int principal = nLangId & 0x3FF;
		switch (principal) {
			case 1:
				return "windows-1256";
			case 4:
				return "GBK";
			case 17:
				return "Shift_JIS";
			case 25:
				return "windows-1251";
			default:
				return "windows-1252";
		}
	}
}
