/*
 * Runs matrix operations on matrices stored by name in the math context of the current call. Each
 * method fetches that context through WDAppelContexte, looks up operands with getMatrix(name,
 * true) and works on them through MathMatrix. Results are stored as new MathMatrix objects
 * registered under the target name with addMatrix. An InvalidParameterException is passed to
 * WDErreurManager.raiseError and becomes a false, zero or empty-string result, while a null result
 * from a matrix operation becomes a MathException carrying that matrix's last error. Caller
 * indices are one-based and are shifted down by one before reaching MathMatrix, except in
 * setValueOneBased.
 */
package fr.pcsoft.wdjava.numbertext;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;

import java.security.InvalidParameterException;

public class MatrixFunctions {

	/**
	 * Message texts built by decode when the class loads: index 2 refuses an operation whose
	 * source and target are the same matrix, index 1 reports an unreadable cell, and index 0 is
	 * the log text for a failed duplication.
	 */
	private static final String[] sMessages = {
		decode(toXorKeyChars("")),
		decode(toXorKeyChars("")),
		decode(toXorKeyChars(""))
	};
	
	// *******************************************************************************************
	// Retourne true si etat = i1 correctement multiplie par i2 dans etat = i3
    // *******************************************************************************************
	public static final boolean multiplyMatrices(String sMatrix1,String sMatrix2,String sMatrixTarget) throws MathException {
        // Both operands are looked up before the product is computed, so a bad name fails before
        // any work is done.
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
   		MathMatrix matrix1 = context.getMatrix(sMatrix1,true);
   		MathMatrix matrix2 = context.getMatrix(sMatrix2,true);
        try {
			// The MathException thrown below for a null result is not caught by this try, which
			// only catches InvalidParameterException, so it reaches the caller.
			double result[][] = matrix1.multiply(matrix2);
			if(result != null) {
				// The target takes matrix1.getSize() and matrix2.getColumnCount() as its
				// dimensions, so a product's shape comes from the left operand's size and the
				// right operand's columns.
				context.addMatrix(new MathMatrix(sMatrixTarget, matrix1.getSize(), matrix2.getColumnCount(), result));
				return true;
           }
           else {
           	// Erreur pendant la multiplication
           	throw new MathException(matrix1.getLastError());
           }
        }
        catch (InvalidParameterException e) {
            WDErreurManager.raiseError(e.getMessage());
            return false;
        }
	}

    // *******************************************************************************************
    // Retourne true si etat = i1 correctement ajoute a etat = i2 dans etat = i3
    // *******************************************************************************************
	public static final boolean addMatrices(String sMatrix1,String sMatrix2,String sMatrixTarget) throws MathException {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
   		MathMatrix matrix1 = context.getMatrix(sMatrix1,true);
   		MathMatrix matrix2 = context.getMatrix(sMatrix2,true);
        try {
			double[][] result = matrix1.add(matrix2);
			if(result != null) {
           		// The sum is stored with the same dimension rule as the product: matrix1's size
           		// and matrix2's column count.
           		context.addMatrix(new MathMatrix(sMatrixTarget, matrix1.getSize(), matrix2.getColumnCount(), result));
           		return true;
           }
           else {
           	// Erreur pendant l'addition
           	throw new MathException(matrix1.getLastError());
           }
        }
        catch (InvalidParameterException e) {
            WDErreurManager.raiseError(e.getMessage());
            return false;
        }
	}

    // *******************************************************************************************
    // Retourne true si etat = i1 correctement copie dans etat = i2
    // *******************************************************************************************
	public static final boolean copyMatrix(String sMatrixSrc,String sMatrixTarget) throws MathException {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        MathMatrix etatSrc = context.getMatrix(sMatrixSrc,true);
        try {
	        // Names are compared case-insensitively, so copying "A" onto "a" counts as copying a
	        // matrix onto itself; it raises sMessages[2] and returns false before any data is
	        // copied.
	        if(sMatrixSrc.equalsIgnoreCase(sMatrixTarget)) {
	        	// On ne peut pas copier une matrice sur elle meme
	        	WDErreurManager.raiseError(Messages.getMessage(sMessages[2], new String[0]));
	        	return false;
	        }
        }
        catch (InvalidParameterException e) {
        	throw e;
        }
        try {
            // copyData hands back the cell values for the new matrix, which keeps the source's
            // size and column count.
            double[][] donnees = etatSrc.copyData();
            if(donnees != null) {
                context.addMatrix(new MathMatrix(sMatrixTarget,etatSrc.getSize(),etatSrc.getColumnCount(),donnees));
                return true;
            }
            else {
                // pb pendant la copie
                throw new MathException(etatSrc.getLastError());
            }
        }
        catch (InvalidParameterException e) {
            WDErreurManager.raiseError(e.getMessage());
            return false;
        }
	}
	
    /**
     * Clones the source under a new name through MathMatrix.duplicate. A null clone or a
     * CloneNotSupportedException gives false, and the exception is only logged with sMessages[0],
     * not raised to the user. Unlike copyMatrix, it makes no same-name check.
     */
    public static final boolean duplicateMatrix(String sourceMatrix,String dupMatrix) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        MathMatrix matrixSrc = context.getMatrix(sourceMatrix,true);
        try {
            MathMatrix matrixDup = matrixSrc.duplicate(dupMatrix);
            if(matrixDup!=null) {
                context.addMatrix(matrixDup);
                return true;
            }
        }
        catch (CloneNotSupportedException e) {
            DebugLog.logError(sMessages[0],e);
        }
        return false;
    }

    // *******************************************************************************************
    // Calcule le déterminant d'une matrice
    // *******************************************************************************************
    public static final double getMatrixDeterminant (String nomEtat) {
        WDContexteMath etats = WDAppelContexte.getContexte(WDContexteMath.class);
   		MathMatrix matrix = etats.getMatrix(nomEtat,true);
   		double dVal = 0;
        try {
            // If the determinant cannot be computed, the error is raised and 0 is returned, so a
            // return of 0 alone does not tell a singular matrix from a failure.
            dVal = matrix.determinant();
        }
        catch (InvalidParameterException e) {
            WDErreurManager.raiseError(e.getMessage());
        }
        return dVal;
	}

    // *******************************************************************************************
    // Transpose une matrice
    // *******************************************************************************************
	public static final boolean transposeMatrix(String sMatrixSrc,String sMatrixTarget) throws MathException {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        MathMatrix etatSrc = context.getMatrix(sMatrixSrc,true);
        try {
	        if(sMatrixSrc.equalsIgnoreCase(sMatrixTarget)) {
	        	// On ne peut pas transposer une matrice sur elle meme
	        	WDErreurManager.raiseError(Messages.getMessage(sMessages[2], new String[0]));
	        	return false;
	        }
        }
        catch (InvalidParameterException e) {
        	throw e;
        }
        try {
            double[][] donnees = etatSrc.transposeData();
            if(donnees != null) {
                // The dimensions are passed in swapped order compared with copyMatrix: a source
                // with size 2 and 3 columns gives a target built with 3 and then 2.
                context.addMatrix(new MathMatrix(sMatrixTarget,etatSrc.getColumnCount(),etatSrc.getSize(),donnees));
                return true;
            }
            else {
                // pb pendant la transposition
                throw new MathException(etatSrc.getLastError());
            }
        }
        catch (InvalidParameterException e) {
            WDErreurManager.raiseError(e.getMessage());
            return false;
        }
	}
	
	public static final void setMatrixScalar(String nomEtat,double dVal) {
   		// This method and the one-argument-value setMatrixIndexOne differ only in the mode value
   		// passed to initialize.
   		WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true).initialize(2, dVal);
	}
	
    public static final void setMatrixIndexOne(String nomEtat,double dVal) {
		WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true).initialize(1, dVal);
    }

	public static final String getMatrixCell(String nomEtat,int i,String nomDim) {
        MathMatrix matrix = WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true);
		String sRet = "";
		try {
			// Only the index is made zero-based; nomDim goes to getCell unchanged, and an empty
			// string is returned when the cell cannot be read.
			sRet = matrix.getCell(i-1,nomDim);
		}
		catch (InvalidParameterException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
		return sRet;
	}

	public static final String getMatrixCellText(String nomEtat,int i,String nomDim) {
        MathMatrix matrix = WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true);
		String sRet = "";
		try {
			// Same steps as getMatrixCell, but it reads the cell's text form through getCellText.
			sRet = matrix.getCellText(i-1,nomDim);
		}
		catch (InvalidParameterException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
		return sRet;
	}
	
	public static final boolean setMatrixIndexOne(String etat,double dVal,int iRow,int iCol) throws MathException {
		boolean bRet = false;
		MathMatrix matrix = WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(etat,true);
		// The indices go unchanged to setValueOneBased, so this method either returns true or
		// throws MathException; it does not catch InvalidParameterException, unlike setMatrixCell.
		bRet = matrix.setValueOneBased(dVal,iRow,iCol);
		if(!bRet) throw new MathException(matrix.getLastError());
		return bRet;
	}

	public static final double getMatrixCellValue(String nomEtat,int iRow,int iCol) { 
        MathMatrix matrix = WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true);
		double dVal = 0;
		try {
			// Only ArrayIndexOutOfBoundsException is caught here; an index that reaches the array
			// out of range, such as iRow 0 becoming -1, raises sMessages[1] and returns 0.
			dVal = matrix.getValue(iRow-1,iCol-1);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			WDErreurManager.raiseError(Messages.getMessage(sMessages[1], new String[0]));
		}
		return dVal;
	}

	public static final boolean setMatrixCell(String nomEtat,double dVal,int iRow,int iCol) throws MathException {
		boolean bRet = false;
		MathMatrix matrix = WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true);
		try {
			bRet = matrix.setValue(dVal,iRow-1,iCol-1);
			// This MathException is not caught by the handler below, so a refused write reaches
			// the caller, while an InvalidParameterException is raised and yields false.
			if(!bRet) throw new MathException(matrix.getLastError());
		}
		catch (InvalidParameterException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
		return bRet;
	}

	public static final boolean createMatrix(String nomEtat) {
		// Registers a new matrix built from the name alone and always reports success.
		MathMatrix matrix = new MathMatrix(nomEtat);
		WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
		context.addMatrix(matrix);
		return true;
	}

	public static final boolean hasMatrix(String nomEtat) {
		try {
			// The only lookup here that passes false to getMatrix; a null return is reported as
			// the matrix being absent.
			return WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,false) !=null;
		}
		catch (InvalidParameterException e) {
			throw e;
		}
	}

	public static final void ensureMatrix(String nomEtat) {
		// Runs the same lookup that every operation starts with and discards the result.
		WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true);
	}

	public static final void deleteMatrix(String nomEtat) {
		WDAppelContexte.getContexte(WDContexteMath.class).removeMatrix(nomEtat);
	}

	public static final int getMatrixSize(String nomEtat) {
		return WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true).getSize();
	}

	public static final int getMatrixRowCount(String nomEtat) {
		return WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true).getRowCount();
	}

	public static final int getMatrixColumnCount(String nomEtat) {
		return WDAppelContexte.getContexte(WDContexteMath.class).getMatrix(nomEtat,true).getColumnCount();
	}

	///////////////////////////////////////////////////////////////////
	// Code de décodage des chaines de caractères du composant
	///////////////////////////////////////////////////////////////////
	private static String decode(char[] xor) {
		// Four of the five XOR keys are held as constants; the fifth key, 'e', is written inline
		// in the default branch.
		final int XORint0 = 40;
		final int XORint1 = 6;
		final int XORint2 = 52;
		final int XORint3 = 24;

		int x = 0, l = xor.length;
		while (l > x) {
			char ch = xor[x];
			// Each character is XORed with a key chosen by its index modulo 5, cycling over the
			// five keys, and is written back into the same array.
			switch (x % 5) {
				case 0: {
					ch = (char) (ch ^ XORint0);
					break;
				}
				case 1: {
					ch = (char) (ch ^ XORint1);
					break;
				}
				case 2: {
					ch = (char) (ch ^ XORint2);
					break;
				}
				case 3: {
					ch = (char) (ch ^ XORint3);
					break;
				}
				default: {
					ch = (char) (ch ^ 'e');
					break;
				}
			}
			xor[x++] = ch;
		}
		// The result is interned, so equal decoded texts share one String instance.
		return (new String(xor)).intern();
	}

	private static char[] toXorKeyChars(String s)
	{
		// A one-character input has its character XORed with 'e' here, and decode then applies its
		// position-0 key on top.
		char[] tab= s.toCharArray();
		if (tab.length<2) {
			tab[0] ^= 'e';
		}
		return tab;
	}
}
