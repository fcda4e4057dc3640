/*
 * Shared spacing constants and no-op defaults for chart parts; a part overrides only the drawing,
 * hit and tooltip hooks it needs, and the rest stay inert.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * A part of a chart (a renderer, an axis layout): the spacings (in pixels) the parts lay out with, and what a
 * renderer draws; the parts that draw nothing themselves (axis layouts) keep the defaults.
 */
public interface ChartComponent {
	/**
	 * Each constant is a static final field computed once, when the interface is first
	 * initialized, by converting dp to pixels through DensityUtils, so a later change of screen
	 * density does not update it.
	 */
	int _majorTickDynamicInterval = DensityUtils.toPixels(80, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int _majorTickPixelSpacing = DensityUtils.toPixels(40, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int _minorTickPixelSpacing = DensityUtils.toPixels(20, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int _labelSpacing = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int _labelMargin = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int _tickLength = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int TEXT_GAP = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int PADDING = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int MARGIN = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int COLOR_BOX_WIDTH = DensityUtils.toPixels(16, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int CHART_MARGIN = DensityUtils.toPixels(8, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int TOOLTIP_PADDING = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	/**
	 * Several names hold equal values (labelMargin, _labelMargin and LABEL_MARGIN are all 4 dp),
	 * but each is a separate field: changing one leaves the others as they are.
	 */
	int labelMargin = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int tooltipMargin = DensityUtils.toPixels(8, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int margin = DensityUtils.toPixels(8, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int minSize = DensityUtils.toPixels(16, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int LABEL_MARGIN = DensityUtils.toPixels(4, android.util.TypedValue.COMPLEX_UNIT_DIP);
	int LABEL_SPACING = DensityUtils.toPixels(2, android.util.TypedValue.COMPLEX_UNIT_DIP);

	default void setScale(float scale) {
	}

	default Paint getPaint() {
		return null;
	}

	default Bounds getBounds() {
		return null;
	}

	/** The value of the point at pixel x, y (0 when there is none). */
	default double getValue(int x, int y) {
		return 0;
	}

	/**
	 * Does nothing by default, like the other hooks, so a part that only lays out axes can be
	 * asked to draw without effect.
	 */
	default void draw(Canvas canvas, int width, int height) {
	}

	default void drawTooltip(Canvas canvas, int x, int y, ChartState state) {
	}

	default void release() {
	}
}
