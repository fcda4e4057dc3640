/*
 * Maps the point and line style enums to small ints by ordinal, filled once in the static block.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import fr.pcsoft.wdjava.ui.champs.chart.model.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointStyle;

/**
 * Switch maps of the point and line styles: marker shape (1 none, 3 cross, 4 diamond, 5 square, 6 triangle,
 * else circle) and stroke (1 dash, 2 dot, 3 dash-dot, else solid).
 */
class EnumStyleMaps {
	/**
	 * Sized by the enum's value count; entries not set below keep Java's default 0, which stands
	 * for the solid stroke in lineStyleMap.
	 */
	static final int[] markerShapeMap = new int[PointStyle.values().length];
	static final int[] lineStyleMap = new int[LineStyle.values().length];

	static {
		markerShapeMap[PointStyle.NONE.ordinal()] = 1;
		markerShapeMap[PointStyle.CIRCLE.ordinal()] = 2;
		markerShapeMap[PointStyle.CROSS.ordinal()] = 3;
		markerShapeMap[PointStyle.DIAMOND.ordinal()] = 4;
		markerShapeMap[PointStyle.SQUARE.ordinal()] = 5;
		markerShapeMap[PointStyle.TRIANGLE.ordinal()] = 6;
		lineStyleMap[LineStyle.DASH.ordinal()] = 1;
		lineStyleMap[LineStyle.DOT.ordinal()] = 2;
		lineStyleMap[LineStyle.DASH_DOT.ordinal()] = 3;
	}
}
