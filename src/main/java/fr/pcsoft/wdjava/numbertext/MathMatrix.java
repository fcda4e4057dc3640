/*
 * Holds a named, resizable matrix of doubles as a row count, a column count and a backing array.
 * Zero-based setValue grows the array to fit, and setValueOneBased shifts both indexes down by
 * one. add and multiply return fresh arrays, or null with the reason kept in lastError.
 * determinant works on a copy, so it never changes the stored data. getCell and getCellText render
 * one row or column as text.
 */
package fr.pcsoft.wdjava.numbertext;

import java.security.InvalidParameterException;

/**
 * Matrice de réels nommée, gardée dans le contexte mathématique. Indices à partir de 0 ; écrire une case hors de la
 * matrice l'agrandit. Une opération impossible rend null (ou faux) et garde la raison (getLastError).
 */
public class MathMatrix implements Cloneable
{
	private final String name;
	/**
	 * The counts are the logical size. The constructor takes them as given, so they must not
	 * exceed the dimensions of data.
	 */
	private int nbLignes;
	private int nbColonnes;
	private double[][] data;
	/**
	 * Empty until an operation fails, and never cleared by a later success.
	 */
	private String lastError = "";

	public MathMatrix(String name)
	{
		// A 0×0 matrix; the first setValue allocates its array.
		this(name, 0, 0, new double[0][0]);
	}

	public MathMatrix(String name, int nbLignes, int nbColonnes, double[][] data)
	{
		this.name = name;
		this.nbLignes = nbLignes;
		this.nbColonnes = nbColonnes;
		this.data = data;
	}

	public String getName()
	{
		return name;
	}

	// Nombre de lignes
	public int getSize()
	{
		return nbLignes;
	}

	public int getRowCount()
	{
		return nbLignes;
	}

	public int getColumnCount()
	{
		return nbColonnes;
	}

	public String getLastError()
	{
		return lastError;
	}

	public double getValue(int ligne, int colonne)
	{
		// Only the upper bounds are checked here; negative indexes are left to the array access.
		if (ligne >= nbLignes || colonne >= nbColonnes) {
			throw new ArrayIndexOutOfBoundsException(ligne >= nbLignes ? ligne : colonne);
		}
		return data[ligne][colonne];
	}

	public boolean setValue(double valeur, int ligne, int colonne)
	{
		if (ligne < 0 || colonne < 0) {
			// The index is reported one-based; e.g. setValue(v, 0, -2) stores "Indice invalide :
			// -1".
			lastError = "Indice invalide : " + (ligne < 0 ? ligne + 1 : colonne + 1);
			return false;
		}
		if (ligne >= nbLignes || colonne >= nbColonnes) {
			// Growth covers the new cell without shrinking either dimension; e.g. a 2×3 matrix
			// written at (4,1) becomes 5×3, with the old rows copied and the new cells at 0.
			double[][] agrandie = new double[Math.max(ligne + 1, nbLignes)][Math.max(colonne + 1, nbColonnes)];
			for (int i = 0; i < nbLignes; i++) {
				System.arraycopy(data[i], 0, agrandie[i], 0, nbColonnes);
			}
			data = agrandie;
			// Counts are read back from the new array; agrandie[0] exists because the new row
			// count is at least ligne + 1.
			nbLignes = agrandie.length;
			nbColonnes = agrandie[0].length;
		}
		data[ligne][colonne] = valeur;
		return true;
	}

	public boolean setValueOneBased(double valeur, int ligne, int colonne)
	{
		return setValue(valeur, ligne - 1, colonne - 1);
	}

	// nMode 1 : valeur sur la diagonale et 0 ailleurs ; nMode 2 : valeur dans toutes les cases
	public void initialize(int nMode, double valeur)
	{
		for (int i = 0; i < nbLignes; i++) {
			for (int j = 0; j < nbColonnes; j++) {
				// Any mode other than 2 behaves like mode 1. A non-square matrix gets its diagonal
				// only up to the smaller dimension.
				data[i][j] = nMode == 2 || i == j ? valeur : 0;
			}
		}
	}

	public double[][] copyData()
	{
		double[][] copie = new double[nbLignes][];
		for (int i = 0; i < nbLignes; i++) {
			// Each row is cloned, so the copy shares no row arrays with this matrix.
			copie[i] = data[i].clone();
		}
		return copie;
	}

	public double[][] transposeData()
	{
		// The result is nbColonnes×nbLignes; e.g. a 2×3 matrix gives a 3×2 array with t[j][i] =
		// data[i][j].
		double[][] t = new double[nbColonnes][nbLignes];
		for (int i = 0; i < nbLignes; i++) {
			for (int j = 0; j < nbColonnes; j++) {
				t[j][i] = data[i][j];
			}
		}
		return t;
	}

	public double[][] add(MathMatrix autre)
	{
		// Both dimensions must match exactly. On a mismatch the error is stored on this matrix,
		// not on autre.
		if (autre.nbLignes != nbLignes || autre.nbColonnes != nbColonnes) {
			lastError = "Dimensions différentes : " + name + ", " + autre.name;
			return null;
		}
		double[][] somme = new double[nbLignes][nbColonnes];
		for (int i = 0; i < nbLignes; i++) {
			for (int j = 0; j < nbColonnes; j++) {
				somme[i][j] = data[i][j] + autre.data[i][j];
			}
		}
		return somme;
	}

	public double[][] multiply(MathMatrix autre)
	{
		// An (n×m) by (m×p) product gives n×p; e.g. 2×3 by 3×4 gives 2×4, with each cell summing 3
		// products.
		if (nbColonnes != autre.nbLignes) {
			lastError = "Dimensions incompatibles : " + name + ", " + autre.name;
			return null;
		}
		double[][] produit = new double[nbLignes][autre.nbColonnes];
		for (int i = 0; i < nbLignes; i++) {
			for (int j = 0; j < autre.nbColonnes; j++) {
				for (int k = 0; k < nbColonnes; k++) {
					produit[i][j] += data[i][k] * autre.data[k][j];
				}
			}
		}
		return produit;
	}

	// Déterminant d'une matrice carrée (élimination de Gauss avec pivot partiel)
	public double determinant()
	{
		// Empty or non-square matrices throw, unlike add and multiply, which return null.
		if (nbLignes != nbColonnes || nbLignes == 0) {
			throw new InvalidParameterException("Matrice non carrée : " + name);
		}
		double[][] m = copyData();
		double det = 1;
		for (int c = 0; c < nbLignes; c++) {
			int pivot = c;
			for (int i = c + 1; i < nbLignes; i++) {
				if (Math.abs(m[i][c]) > Math.abs(m[pivot][c])) {
					pivot = i;
				}
			}
			// The largest value from row c down in this column is zero, so the whole column below
			// the diagonal is zero and the determinant is 0.
			if (m[pivot][c] == 0) {
				return 0;
			}
			// Each row swap flips the sign of the determinant.
			if (pivot != c) {
				double[] ligne = m[pivot];
				m[pivot] = m[c];
				m[c] = ligne;
				det = -det;
			}
			// The determinant is the signed product of the pivots. For [[0,2],[3,4]], the rows
			// swap (det -1), det becomes -3, row 1 is left unchanged (f = 0), then det becomes -6,
			// which matches 0·4 - 2·3.
			det *= m[c][c];
			for (int i = c + 1; i < nbLignes; i++) {
				double f = m[i][c] / m[c][c];
				for (int j = c; j < nbColonnes; j++) {
					m[i][j] -= f * m[c][j];
				}
			}
		}
		return det;
	}

	public MathMatrix duplicate(String nouveauNom) throws CloneNotSupportedException
	{
		// Deep copy under a new name; lastError is not carried over.
		return new MathMatrix(nouveauNom, nbLignes, nbColonnes, copyData());
	}

	/**
	 * Valeurs d'une ligne (sDimension commençant par L) ou d'une colonne (par C) d'indice i, séparées par des
	 * tabulations.
	 */
	public String getCell(int i, String sDimension)
	{
		return joindre(i, sDimension, "\t");
	}

	// Les mêmes valeurs, une par ligne
	public String getCellText(int i, String sDimension)
	{
		return joindre(i, sDimension, "\r\n");
	}

	private String joindre(int i, String sDimension, String sSeparateur)
	{
		// Only the first letter counts, ignoring case. Any text not starting with C, including L,
		// selects a row.
		boolean bColonne = sDimension.toUpperCase().startsWith("C");
		// The out-of-range message shows the index one-based.
		if (i < 0 || i >= (bColonne ? nbColonnes : nbLignes)) {
			throw new InvalidParameterException("Indice invalide : " + (i + 1));
		}
		StringBuilder texte = new StringBuilder();
		for (int k = 0; k < (bColonne ? nbLignes : nbColonnes); k++) {
			if (k > 0) {
				texte.append(sSeparateur);
			}
			double v = bColonne ? data[k][i] : data[i][k];
			// Whole finite values print without a decimal part, e.g. 3.0 as "3", while 2.5 stays
			// "2.5" and NaN prints as "NaN".
			texte.append(v == Math.rint(v) && !Double.isInfinite(v) ? String.valueOf((long) v) : String.valueOf(v));
		}
		return texte.toString();
	}
}
