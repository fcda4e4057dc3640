/*
 * Replaces the first table string with the second in the typed text through
 * StringUtils.substitute, ignoring the key code and control.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class ForwardReplaceFilterD implements TextFilter {

	final InputField inputField;

	/**
	 * Decoded once at class load; entry 0 is the text searched for and entry 1 its replacement.
	 */
	private static final String[] s_aCHAINES_REMPLACEMENTS_0 = {
			decodeChars(splitChars("")), decodeChars(splitChars(""))
	};

	ForwardReplaceFilterD(InputField p_inputField) {
		inputField = p_inputField;
	}

	@Override
	public String format(final String p_sSaisie, int nKeyCode, final SaisieControl p_ctrlSaisie) {
		return StringUtils.substitute(p_sSaisie, s_aCHAINES_REMPLACEMENTS_0[0],
				s_aCHAINES_REMPLACEMENTS_0[1]);
	}

	private static String decodeChars(char[] p_aSTR) {
		for (int i = 0, nSize = p_aSTR.length; nSize > i; i++) {
			p_aSTR[i] = (char) (p_aSTR[i] ^ ((char) (new char[] { '+', 'p', '\\', 'k', '0' }[i % 5])));
		}
		return new String(p_aSTR).intern();
	}

	/**
	 * A one-character input is first XORed with the key's last character, and decodeChars then
	 * applies its own XOR at index 0.
	 */
	private static char[] splitChars(String p_sIN) {
		final char[] tempIN = p_sIN.toCharArray();
		if (tempIN.length < 2) {
			tempIN[0] = (char) (tempIN[0] ^ '0');
		}
		return tempIN;
	}

}
