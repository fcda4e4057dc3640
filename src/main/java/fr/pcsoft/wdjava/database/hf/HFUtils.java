/*
 * Extracts the names of query parameters from SQL text by matching {Name#position} markers.
 */
package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Outils HF sur le code SQL des requêtes.
 */
public class HFUtils
{
	// Paramètre d'une requête : {Nom#position}
	private static final Pattern PARAMETRE = Pattern.compile("\\{([^{}#]+)#(\\d+)\\}");

	// Noms des paramètres du code SQL, dans l'ordre de leur première apparition ; null s'il n'y en a pas
	public static String[] getParameterNames(String sql)
	{
		List<String> noms = new ArrayList<String>();
		Matcher m = PARAMETRE.matcher(sql);
		while (m.find()) {
			// Each name is trimmed and kept once, in order of first appearance: "{ A #1} {A#2}
			// {B#3}" gives [A, B]. Names cannot contain braces or '#'.
			String nom = m.group(1).trim();
			if (!noms.contains(nom))
				noms.add(nom);
		}
		// Returns null, not an empty array, when no marker matches.
		return noms.isEmpty() ? null : noms.toArray(new String[noms.size()]);
	}
}
