package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui réalise un espace tous les 4 chiffres et la saisie en majuscule.
 * 
 */
class SpacedUpperFilter implements TextFilter
{

	final InputField	inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{

		// Mise en majuscule de tous les caractères
		value = value.toUpperCase();

		if( value.length() != 1 )
		{
			return value;
		}

		char charAt = value.charAt( 0 );
		if( !Character.isDigit( charAt ) && charAt != ' ' )
		{
			return value;
		}

		String currentStr = control.getTexteAffiche();
		String str = StringUtils.replace( currentStr, " ", "" );

		if( str.length() % 4 == 3 && str.length() < 42 )
		{
			value += " ";
			InputField.selection[0] = currentStr.length() + 2;
			InputField.selection[1] = currentStr.length() + 2;
		}

		return value;
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	SpacedUpperFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
