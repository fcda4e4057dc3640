/*
 * SvgParser fills offset from the offset attribute, clamped to 0..1, with percentages divided by
 * 100.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * A stop of a gradient: its offset (0..1); its colour and opacity are the stop-color (background) and
 * stop-opacity (pathScale) of its style.
 */
final class GradientStop extends SvgShape {
   float offset = 0.0f;
}
