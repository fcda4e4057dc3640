/*
 * A HorizontalScrollView built from a context only, letting a child wider than the view scroll
 * sideways.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling container for a text wider than its view; subclasses may widen how far it scrolls.
 */
public class ScrollingTextView extends HorizontalScrollView {
	public ScrollingTextView(Context context) {
		super(context);
	}
}
