package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui réalise la conversion en minuscule de toutes les lettres saisies.
 * 
 */
class LowerCaseFilter implements TextFilter
{

	final InputField	inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		return (value != null) ? value.toLowerCase() : value;
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	LowerCaseFilter( InputField _this )
	{
		this.inputField = _this;
	}

}
