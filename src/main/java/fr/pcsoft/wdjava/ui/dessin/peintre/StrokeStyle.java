/*
 * Getters expose the width, cap, dash, join and opacity of a stroke; only opacity can be changed,
 * and release() ends the style's use.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Style de trait : épaisseur, extrémités, pointillés, jointures et opacité. */
public interface StrokeStyle {
	int getOpacity();

	void setOpacity(int opacity);

	void release();

	double getLineWidth();

	CapStyle getCap();

	DashStyle getDash();

	JoinStyle getJoin();

	// Applique le style au tracé courant
	void apply();
}
