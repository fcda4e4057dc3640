/*
 * Ties a UI object to its main Android view and to its parent chain: parent lookups start at pere
 * and ask it for the object or its nearest ancestor of a type, and focus moves by asking the main
 * view for the next focusable view.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A field or a window of the UI tree: it has a main view and belongs to a window.
 */
public abstract class ChampContainer extends ContextHolder {
	/** The view that shows this object. */
	public abstract View getCompPrincipal();

	/** The nearest parent (not this object) of the type, else null. */
	public <T> T getParentOfType(Class<T> type) {
		return pere != null ? type.cast(pere.getObjOrParentOfType(type)) : null;
	}

	/** The window this object belongs to (the window itself for a window). */
	public Object getFenetreMere() {
		return getObjOrParentOfType(WDFenetre.class);
	}

	/** Gives the focus to the next field (end of an automatic input). */
	public void transfererFocus() {
		View vue = getCompPrincipal();
		// A null main view, or no focusable view forward, leaves the focus where it is.
		View suivant = vue != null ? vue.focusSearch(View.FOCUS_FORWARD) : null;
		if (suivant != null) {
			suivant.requestFocus();
		}
	}
}
