/*
 * Wraps a window's action bar together with two settings fixed at construction: the home button
 * action and an icon colour. setDisplayHomeAsUpEnabled always goes through the activity's own
 * ActionBar, even when a Toolbar view was given, and transformDrawable tints the icons.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The action bar of a window: the activity's own, or a Toolbar view; with the action of its home button
 * (0 none, 3 back to the previous window ("up"), other values as the window description sets them) and the colour
 * of its icons.
 */
public class ActionBarWrapper {
	private final Activity activite;
	private final View vue;
	private final int actionHome;
	private final int couleurIcones;

	public ActionBarWrapper(Activity activite, View vue, int actionHome, int couleurIcones) {
		this.activite = activite;
		this.vue = vue;
		this.actionHome = actionHome;
		this.couleurIcones = couleurIcones;
	}

	public int getActionHome() {
		return actionHome;
	}

	/** The Toolbar view of the bar, or null when the bar is the activity's own. */
	public View getView() {
		return vue;
	}

	public void setDisplayHomeAsUpEnabled(boolean afficher) {
		ActionBar ab = activite.getActionBar();
		// When the activity has no action bar of its own, the call does nothing.
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(afficher);
		}
	}

	/** Gives an icon shown in the bar the colour of the bar's icons. */
	public void transformDrawable(Drawable icone) {
		// A colour of 0 means no tint, and null icons are skipped. SRC_ATOP paints the colour over
		// the icon while keeping its shape and transparency.
		if (icone != null && couleurIcones != 0) {
			icone.setColorFilter(couleurIcones, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
