/*
 * Maps vCalendar 1.0 parameter names and values to their iCalendar spellings. Both methods trim
 * and uppercase first, so matching ignores case and surrounding blanks.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Paramètres des lignes vCalendar 1.0 traduits dans leur forme iCalendar 2.0 (RFC 5545).
 */
public class StringTools
{
	// Nom de paramètre : STATUS devient PARTSTAT, EXPECT devient ROLE, les autres sont mis en majuscules
	public static String convertParameterName(String sNom)
	{
		String nom = sNom.trim().toUpperCase();
		if (nom.equals("STATUS")) {
			return "PARTSTAT";
		}
		// " expect " gives ROLE.
		return nom.equals("EXPECT") ? "ROLE" : nom;
	}

	// Valeur de paramètre : YES/NO en TRUE/FALSE, REQUIRE/REQUEST/FYI en rôles de participant, espaces en tirets
	public static String convertParameterValue(String sValeur)
	{
		String valeur = sValeur.trim().toUpperCase();
		switch (valeur) {
			case "YES":
				return "TRUE";
			case "NO":
				return "FALSE";
			case "REQUIRE":
			case "REQUEST":
				return "REQ-PARTICIPANT";
			case "FYI":
				return "NON-PARTICIPANT";
			default:
				// Unlisted values keep their text with spaces turned into dashes: "needs action"
				// becomes "NEEDS-ACTION".
				return valeur.replace(' ', '-');
		}
	}
}
