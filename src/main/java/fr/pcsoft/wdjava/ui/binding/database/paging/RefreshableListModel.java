/*
 * Pairs the list control a model draws into with a flag marking a redraw that was asked for and
 * not yet done.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Model of a list control whose redraw can be asked from a posted task ({@link NotifyDataChangedTask}).
 */
public abstract class RefreshableListModel {
	/**
	 * Set when a redraw of the list has been asked and not yet done.
	 */
	public boolean refreshRequested = false;

	/**
	 * The list control shown from this model
	 */
	protected final ChampBase view;

	protected RefreshableListModel(ChampBase vue) {
		this.view = vue;
	}
}
