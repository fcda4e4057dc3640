/*
 * Keeps the held fields and attaches their main views to the container view; release frees each
 * held field before the container itself.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A field that holds other fields (a window, a tab, a zone): their views go into its container view.
 */
public abstract class ChampConteneur extends ChampBase {
	protected final ArrayList<ChampBase> champs = new ArrayList<ChampBase>();

	/** The view group the views of the held fields are added to, null before it is created. */
	public abstract ViewGroup getCompConteneur();

	/** Takes a field in: its main view is added to the container view (now, or when the container view exists). */
	public void ajouterChamp(ChampBase champ) {
		if (!champs.contains(champ)) {
			champs.add(champ);
		}
		// Runs even for a field already held, so a call made once the container view exists
		// attaches a view that was skipped earlier.
		ajouterVue(champ);
	}

	protected final void ajouterVue(ChampBase champ) {
		ViewGroup conteneur = getCompConteneur();
		View vue = champ.getCompPrincipal();
		// A view that already has a parent is left alone, since ViewGroup.addView throws for a
		// view that has a parent.
		if (conteneur != null && vue != null && vue.getParent() == null) {
			conteneur.addView(vue);
		}
	}

	@Override
	public void release() {
		for (ChampBase champ : champs) {
			champ.release();
		}
		champs.clear();
		super.release();
	}
}
