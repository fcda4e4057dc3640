/*
 * Builds ColorStateList instances from one to three colors; each variant maps the disabled state
 * to Color.GRAY and ends with an empty state set that serves as the fallback.
 */
package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class ColorSelector extends ColorStateList {
	
	/**
	 * Android tries the state sets in order and uses the first that matches, so a disabled view
	 * stays gray even while pressed, and the empty set at the end catches every other state.
	 */
	public ColorSelector(int backgroundColor,int pressedColor) {
		super(new int[][] {
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] { android.R.attr.state_pressed }, // pressed
				new int[] {}                                // default
		}, new int[] {
				Color.GRAY, // disabled
				pressedColor, // pressed
				backgroundColor  // default
		});
	}

	/**
	 * With no pressed entry, an enabled view shows argb whatever its pressed state.
	 */
	public ColorSelector(int argb) {
		super(new int[][] {
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] {}                                // default
		}, new int[] {
				Color.GRAY, // disabled
				argb  // default
		});
	}

	/**
	 * Pressed comes before hovered, so a view that is pressed and hovered at once shows
	 * pressedColor rather than hoveredColor.
	 */
	public ColorSelector(int backgroundColor,int pressedColor,int hoveredColor) {
		super(new int[][] {
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_hovered }, // hovered
				new int[] {}                                // default
		}, new int[] {
				Color.GRAY, // disabled
				pressedColor, // pressed
				hoveredColor, // hovered
				backgroundColor  // default
		});
	}
}
