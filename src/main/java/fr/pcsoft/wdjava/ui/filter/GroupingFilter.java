package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui réalise l'ajout d'un espace tous les 3 caractères.
 * 
 */
class GroupingFilter implements TextFilter
{

	final InputField	inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		int nbChiffres = value.length();
		StringBuffer sb = new StringBuffer( nbChiffres + 2 );
		int nbDigits = 0;
		for( int i = 0; i < nbChiffres; i++ )
		{
			char currentChar = value.charAt( i );
			if( nbDigits > 0 && nbDigits % 3 == 0 )
			{
				sb.append( ' ' );
			}
			sb.append( currentChar );
			nbDigits++;
		}

		return sb.toString();
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	GroupingFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
