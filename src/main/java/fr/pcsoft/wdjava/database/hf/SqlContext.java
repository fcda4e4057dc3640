/*
 * Turns a Java value into an SQL literal through a default method that implementations inherit and
 * may replace.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Contexte de génération SQL : met une valeur au format du SQL cible (dialecte ou driver).
 */
public interface SqlContext
{
	// Valeur de la rubrique écrite en littéral SQL : NULL, nombre, booléen (1/0), binaire X'..', sinon texte entre quotes
	default String formatValue(Column colonne, Object valeur, int options)
	{
		if (valeur == null)
			return "NULL";
		if (valeur instanceof Number)
			return valeur.toString();
		if (valeur instanceof Boolean)
			return ((Boolean) valeur) ? "1" : "0";
		if (valeur instanceof byte[]) {
			StringBuilder hexa = new StringBuilder("X'");
			for (byte b : (byte[]) valeur)
				hexa.append(String.format("%02X", b & 0xFF));
			return hexa.append('\'').toString();
		}
		// Any other value is written with toString and its single quotes doubled: it's becomes
		// 'it''s'.
		return "'" + valeur.toString().replace("'", "''") + "'";
	}
}
