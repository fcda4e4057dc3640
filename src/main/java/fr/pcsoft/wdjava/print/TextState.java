/*
 * Current state of printed text: a colour and an integer mode, each with a setter and getter, plus
 * release.
 */
package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.ui.color.RgbColor;

/**
 * Etat courant du texte imprimé : sa couleur et son mode de rendu.
 */
public interface TextState
{
	void release();

	void setColor(RgbColor color);

	RgbColor getColor();

	void setMode(int mode);

	int getMode();
}
