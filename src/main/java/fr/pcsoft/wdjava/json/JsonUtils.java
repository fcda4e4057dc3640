/*
 * Prepares JSON text in two ways. toJsonText strips a leading byte order mark from a variable's
 * string. formatJsonText pretty-prints an object or array with a two-space indent and returns any
 * other input unchanged.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Textes JSON.
 */
public class JsonUtils
{
	// Texte JSON porté par une variable (chaîne ou buffer), sans marque d'encodage en tête
	public static String toJsonText(WDObjet objet)
	{
		String texte = objet.getString();
		return texte.startsWith("\uFEFF") ? texte.substring(1) : texte;
	}

	// Texte JSON mis en forme : un membre ou un élément par ligne, indenté ; un texte non JSON est rendu tel quel
	public static String formatJsonText(String texte)
	{
		try {
			// nextValue reads only the first value, so a scalar such as "42" falls through to the
			// unchanged text. Text that follows a complete object is dropped from the formatted
			// result.
			Object valeur = new JSONTokener(texte).nextValue();
			if (valeur instanceof JSONObject) {
				return ((JSONObject) valeur).toString(2);
			}
			if (valeur instanceof JSONArray) {
				return ((JSONArray) valeur).toString(2);
			}
		}
		catch (JSONException e) {
			// texte rendu tel quel
		}
		return texte;
	}
}
