package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;

/**
 * Dégradé de couleurs utilisé comme fond.
 */
public interface IWDDegrade
{
	/** Shader that paints the gradient over the rectangle x, y, w, h. */
	Shader getShader(int x, int y, int w, int h);

	/** Colour (ARGB) at the given percentage (0..100) of the gradient. */
	int getColor(int pourcent);
}
