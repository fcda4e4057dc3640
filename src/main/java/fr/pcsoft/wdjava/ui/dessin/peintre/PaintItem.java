/*
 * Contract of an indexed paint element that is activated, given a value, asked for its selection
 * and alpha, then released.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Elément de peinture d'un tracé, repéré par son indice. */
public interface PaintItem {
	int getIndex();

	void activate();

	void setValue(int value);

	boolean isSelected();

	void release();

	int getAlpha();
}
