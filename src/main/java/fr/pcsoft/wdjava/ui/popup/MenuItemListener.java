/*
 * Receives the tapped item from PopupMenu.onClick, before the menu dismisses itself.
 */
package fr.pcsoft.wdjava.ui.popup;

public interface MenuItemListener {
	void onItemClicked(MenuItem2 item);
}
