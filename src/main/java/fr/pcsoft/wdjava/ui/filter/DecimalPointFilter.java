package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre permettant d'ajouter un point après un chiffre saisi à la suite d'un autre chiffre. Noter que ce filtre est déclenché si la saisie d'un chiffre est réalisée à la fin d'un champ non vide.
 * 
 */
class DecimalPointFilter implements TextFilter
{

	final InputField	inputField;

	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		if( value.length() != 1 )
		{
			return value;
		}

		String currentStr = control.getTexteAffiche();
		if( control.getDebutSelection() == control.getFinSelection() )
		{
			int caretPos = touche;
			int currentLength = currentStr.length();
			if( caretPos >= 1 && caretPos == currentLength && Character.isDigit( currentStr.charAt( caretPos - 1 ) ) )
			{
				if( Character.isDigit( value.charAt( 0 ) ) && currentLength + 1 < 14 )
				{
					value += ".";
					InputField.selection[0] = control.getDebutSelection() + 2;
					InputField.selection[1] = control.getDebutSelection() + 2;
				}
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
	DecimalPointFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
