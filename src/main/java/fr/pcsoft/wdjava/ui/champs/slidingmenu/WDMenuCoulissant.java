/*
 * A container field whose FrameLayout is a sliding panel of a window. Its position, gesture flag
 * and width are fixed at construction, with the width converted from dp to pixels once. ajouterA
 * links the panel to its window, which then takes the panel in. The containing layout calls
 * onLayout to give the panel its size.
 */
package fr.pcsoft.wdjava.ui.champs.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ChampConteneur;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * Sliding panel field: a container of fields that the window shows at its left or right side, opened by the
 * window (or by a swipe from that side when the gesture is allowed).
 */
public class WDMenuCoulissant extends ChampConteneur implements SlidingMenuPanel {
	private final FrameLayout vue;
	private final int position;
	private final boolean ouvertureParGeste;
	private final int largeur;

	/** largeur in dp; position 0 left, 1 right. */
	public WDMenuCoulissant(Context context, int position, int largeur, boolean ouvertureParGeste) {
		vue = new FrameLayout(context);
		this.position = position;
		// The conversion uses the display unit available during construction, and the pixel width
		// is never recomputed afterwards.
		this.largeur = DensityUtils.toPixels(largeur, getDisplayUnit());
		this.ouvertureParGeste = ouvertureParGeste;
	}

	/** Puts the panel in its window, at its side. */
	public final void ajouterA(WDFenetre fenetre) {
		// The parent and window fields are set before the window is told about the panel, so both
		// are already in place while the window registers it.
		pere = fenetre;
		this.fenetre = fenetre;
		fenetre.ajouterMenuCoulissant(this);
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	@Override
	public ViewGroup getCompConteneur() {
		return vue;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public Object getUIComp() {
		return vue;
	}

	@Override
	public boolean isDisplayedWithGesture() {
		return ouvertureParGeste;
	}

	@Override
	public void onLayout(int w, int h) {
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		// If layout params were never assigned, the view is not yet in a layout and nothing is
		// resized.
		if (lp != null) {
			// la marge de 56 dp laisse voir la fenêtre à côté du panneau ouvert
			lp.width = Math.min(largeur, w - DensityUtils.toPixels(56, getDisplayUnit()));
			lp.height = h;
			vue.setLayoutParams(lp);
		}
	}
}
