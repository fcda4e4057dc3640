/*
 * Contract for the layout that holds a window's content with its left and right sliding panels:
 * attach it to an activity, register panels, then open, close or toggle them.
 */
package fr.pcsoft.wdjava.ui.champs.slidingmenu;

import android.app.Activity;
import android.view.View;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * The sliding panels of a window: the layout that holds the window's content and its left and right panels.
 */
public interface SlidingMenuContract {
	void attachView(Activity activite, View contenu, int hauteurActionBar);

	void updateLayout(WDFenetre fenetre);

	void addMenu(SlidingMenuPanel panneau);

	SlidingMenuPanel getMenuAt(int position);

	boolean isMenuOpen(SlidingMenuPanel panneau);

	void openMenu(SlidingMenuPanel panneau);

	void closeMenu(SlidingMenuPanel panneau);

	void toggleLeftMenu();

	void toggleRightMenu();

	boolean isSwipeEnabled();

	void release();
}
