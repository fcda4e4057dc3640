/*
 * Two values: a menu places its items side by side or one under another.
 */
package fr.pcsoft.wdjava.ui.popup;

/**
 * Direction in which a PopupMenu lays out its items.
 */
public enum Orientation {
	HORIZONTAL, VERTICAL
}
