/*
 * Holds one popup entry's id, text and icon; PopupMenu finds entries by id, tags each item view
 * with the object itself, and calls clear on release, which nulls text and icon.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.graphics.drawable.Drawable;

public final class MenuItem2 {
	private int id;
	private String text;
	private Drawable icon;
	
	public final int getId() {
		return id;
	}
	
	public final String getText() {
		return text;
	}
	
	public final Drawable getIcon() {
		return icon;
	}
	
	
	public MenuItem2(final int i_id, final String i_strText, final Drawable i_drawable) {
		this.text=i_strText;
		this.id=i_id;
		this.icon=i_drawable;
	}
	
	public void clear() {
		text=null;
		icon=null;
	}
}
