/*
 * Row view for list fields: bind fills the row with text, colours, alignment, font and height, and
 * setItemIndex tells it which item it shows.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.TextView;

import fr.pcsoft.wdjava.ui.font.FontHolder;

/**
 * A view that shows one item (row) of a field with a list: it takes the text and look of the item it stands for.
 */
public interface ChampView {
	void bind(String text, int color, int align, int background, FontHolder font, int height);

	void setItemIndex(int index);

	TextView getTextView();
}
