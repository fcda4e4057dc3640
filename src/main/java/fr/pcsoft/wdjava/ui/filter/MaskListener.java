package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Cette interface définit la manière de gérer les masques de saisie sur un contrôle.
 * 
 * 
 */
public interface MaskListener
{

	int getMaxLength();

	String process( SaisieControl control, String mask, int length, int start, MaskListener l );

	/**
	 * Traitement de la saisie.
	 * 
	 * @param pEditText
	 *            Composant concerné.
	 * @param pSaisieSpeciale
	 *            <code>true</code> pour une saisie spéciale.
	 * @param pSaisieHorsMasque
	 *            <code>true</code> si la saisie hors du masque est autorisée.
	 * @param pMaskListener
	 *            MaskListener suivant.
	 * @return Texte formaté.
	 */
	String process( SaisieControl pEditText, String pTexte, int pTouche, int pSelStart, boolean pSaisieSpeciale, boolean pSaisieHorsMasque, MaskListener pMaskListener );

	void setValue( String value );

	String getText();

	boolean isValid();

	int getPosition();

	void reset();

}
