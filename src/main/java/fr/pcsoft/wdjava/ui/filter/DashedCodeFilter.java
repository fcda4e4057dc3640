/*
 * Guides entry of a dashed code of nine digits plus a check key: each typed digit or dash is kept,
 * rejected as an empty string, or extended with a dash, depending on which dash-separated part of
 * the displayed text is being filled, and the caret is moved through the shared static
 * InputField.selection.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui réalise l'ajout de tirets et d'une clef de contrôle lors de la saisie.
 * 
 */
class DashedCodeFilter implements TextFilter
{

	final InputField	inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		if( value.length() != 1 )
		{
			return value;
		}
		char charAt = value.charAt( 0 );
		if( !Character.isDigit( charAt ) && charAt != '-' )
		{
			return value;
		}

		String currentStr = control.getTexteAffiche();
		// A limit of -1 keeps trailing empty parts, so text ending in a dash counts its new, empty
		// part as the one being filled.
		String[] tabParties = currentStr.split( "-", -1 );

		int fillPart = tabParties.length - 1;

		int partTaille = tabParties[fillPart].length();
		switch( fillPart )
		{
			case 0:

				if( partTaille == 5 && charAt != '-' )
				{
					value = "";
				} else if( Character.isDigit( charAt ) && partTaille == 4 )
				{
					value += "-";
					InputField.selection[0] = currentStr.length() + 2;
					InputField.selection[1] = currentStr.length() + 2;
				}
				break;
			case 1:
				// Parts one and two share a budget of eight digits: once the second part holds 8
				// minus the first part's length it is full, and one short gets the dash.
				if( partTaille == 8 - (tabParties[0].length()) && charAt != '-' )
				{
					value = "";
				} else if( Character.isDigit( charAt ) && partTaille == 7 - (tabParties[0].length()) )
				{
					value += "-";
					InputField.selection[0] = currentStr.length() + 2;
					InputField.selection[1] = currentStr.length() + 2;
				}
				break;

			case 3:
				if( !Character.isDigit( charAt ) && charAt != 'X' )
				{
					value = "";
				}
				break;

			case 2:
				if( partTaille == 9 - ((tabParties[0].length()) + (tabParties[1].length())) && charAt != '-' )
				{
					value = "";
				} else if( Character.isDigit( charAt ) && partTaille == 8 - ((tabParties[0].length()) + (tabParties[1].length())) )
				{
					// The key covers the typed digit, inserted at the caret, plus every digit
					// already shown.
					String newStr = currentStr.substring( 0, touche ) + (value + "-") + currentStr.substring( touche );
					String ch = StringUtils.replace( newStr, "-", "" );

					// Clef : somme pondérée des chiffres (poids décroissants à partir de 10) modulo 11
					int nbDigits = ch.length();
					int checkSum = 0;
					for( int i = 0; i < nbDigits; i++ )
					{
						char c = ch.charAt( i );
						int digitValue = Character.digit( c, 10 );
						checkSum += digitValue * (10 - i);
					}
					// Weights run from 10 down to 2 over nine digits; 000000001 sums to 2, giving
					// key 9, while 123456789 sums to 210, remainder 1, giving 10, which leaves
					// nothing after the dash.
					int reste = 11 - (checkSum % 11);
					if( reste == 11 )
					{
						reste = 0;
					}
					if( reste != 10 )
					{
						value += "-" + reste;
					} else
					{
						value += "-" + "";
					}

					InputField.selection[0] = (currentStr.length()) + (value.length());
					InputField.selection[1] = (currentStr.length()) + (value.length());
				}
		}

		return value;
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	DashedCodeFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
