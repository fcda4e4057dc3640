package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre pour passer en majuscules un texte.
 */
class UpperCaseFilter implements TextFilter {

	final InputField inputField;

	UpperCaseFilter(InputField p_inputField) {
		inputField = p_inputField;
	}

	/**
	 * Traitement permettant de formater le texte avec uniquement les majuscules.
	 *
	 * @param p_sSaisie Le texte à formater.
	 * @return Le texte en majuscules, ou null si le texte est null.
	 */
	@Override
	public String format(final String p_sSaisie, int nKeyCode, final SaisieControl p_ctrlSaisie) {

		String sTexteFiltre = p_sSaisie;
		if (p_sSaisie != null) {
			sTexteFiltre = StringUtils.normalize(p_sSaisie).toUpperCase();
		}

		return sTexteFiltre;
	}

}
