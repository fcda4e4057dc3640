/*
 * Holds the canvas an off-screen drawing currently targets, or null between drawings.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Canvas;

/**
 * Owner of off-screen canvases: knows the canvas being drawn into (set when a canvas is resized for a drawing,
 * cleared once the view is drawn).
 */
public class OffscreenRenderer {
	Canvas canvas = null;
}
