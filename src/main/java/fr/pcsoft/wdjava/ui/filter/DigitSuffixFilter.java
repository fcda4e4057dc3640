package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui complète la saisie d'un chiffre selon la longueur du texte affiché.
 */
class DigitSuffixFilter implements TextFilter {

	final InputField inputField;

	DigitSuffixFilter(InputField p_inputField) {
		inputField = p_inputField;
	}

	@Override
	public String format(final String p_sSaisie, int nKeyCode, final SaisieControl p_ctrlSaisie) {
		String sTexteModifie = p_sSaisie;
		if (sTexteModifie.length() == 1) {

			char cChiffre = sTexteModifie.charAt(0);
			if (Character.isDigit(cChiffre)) {
				String sTexteSaisi = p_ctrlSaisie.getTexteAffiche();
				if (sTexteSaisi.length() == 7 && cChiffre > '/' && cChiffre < ':') {
					// On complète la saisie
					sTexteModifie += StringUtils.getCompletion(sTexteSaisi + sTexteModifie);

					// les deux nouvelles positions
					InputField.digitSlots[0] = 8;
					InputField.digitSlots[1] = 9;
				}
				else if (sTexteSaisi.length() == 12 && cChiffre > '/' && cChiffre < ':') {
					// On complète la saisie
					sTexteModifie += StringUtils.getCompletion(sTexteSaisi + sTexteModifie);
					// les deux nouvelles positions
					InputField.digitSlots[0] = 13;
					InputField.digitSlots[1] = 14;
				}
			}
		}

		return sTexteModifie;
	}

}
