/*
 * Adds a check key once the eighth digit is typed: a single ASCII digit typed while the displayed
 * text holds seven characters gets StringUtils.computeKey of all eight appended, and the shared
 * static InputField.selection is set to 8..9.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre permettant d'ajouter la clef après la saisie du huitième chiffre.
 * 
 */
class CheckCharFilter implements TextFilter
{

	final InputField	inputField;

	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		if( value.length() != 1 )
		{
			return value;
		}
		char charAt = value.charAt( 0 );
		if( !Character.isDigit( charAt ) )
		{
			return value;
		}

		String currentStr = control.getTexteAffiche();

		int currentLength = currentStr.length();
		// Character.isDigit also accepts non-ASCII digits; the range test keeps only '0' to '9'.
		if( currentLength == 7 && charAt > '/' && charAt < ':' )
		{
			value += StringUtils.computeKey( currentStr + (value) );
			InputField.selection[0] = 8;
			InputField.selection[1] = 9;
		}

		return value;
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	CheckCharFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
