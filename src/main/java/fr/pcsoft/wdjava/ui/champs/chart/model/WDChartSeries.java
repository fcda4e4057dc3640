/*
 * Holds one series: its values and how it is drawn. The label, type and colour are fixed at
 * construction; the values, opacity, line, markers, tooltip and axis can be changed. The values
 * are copied on the way in and read with a default of 0 past their end. Point settings ignore the
 * point index, so every point of a series looks the same.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * A series of a chart: its values, how it is drawn (type, colour, opacity, line, point markers) and on which Y
 * axis; point colours left unset are null, and the renderers then derive them from the series colour.
 */
public class WDChartSeries {
	private final String label;
	private final ChartType type;
	private final RgbColor color;
	/**
	 * Always a private copy, made by the constructor and by setValues.
	 */
	private double[] values;
	/**
	 * 255, fully opaque, until setAlpha.
	 */
	private int alpha = 255;
	private PointStyle pointStyle = PointStyle.NONE;
	/**
	 * 0 means no size of its own, so getPointSize falls back to DensityUtils.POINT_RADIUS.
	 */
	private int pointSize = 0;
	private int lineThickness = DensityUtils.LINE_WIDTH;
	private LineStyle lineStyle = LineStyle.SOLID;
	private boolean secondaryAxis = false;
	private RgbColor pointFillColor = null;
	private RgbColor pointBorderColor = null;
	private String tooltip = null;

	public WDChartSeries(String label, ChartType type, int argb, double[] values) {
		this.label = label;
		this.type = type;
		this.color = new RgbColor(argb);
		this.values = values.clone();
	}

	public double getValueAt(int index) {
		// A missing index reads as 0, so a shorter series adds nothing at the points it lacks.
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	public int getNbValues() {
		return values.length;
	}

	public void setValues(double[] values) {
		this.values = values.clone();
	}

	public ColorSpec getColor() {
		return color;
	}

	public ChartType getChartType() {
		return type;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** Radius of the marker of a point: the series' size, else a default scaled by the chart's point size mode (percent). */
	public int getPointSize(int index, int mode) {
		int taille = pointSize > 0 ? pointSize : DensityUtils.POINT_RADIUS;
		// Integer arithmetic. With mode 150 the default radius is scaled by 150 / 100; a small
		// size with a small mode can fall to 0, and the max keeps it at 1. A mode of 0 or less
		// leaves the size unscaled.
		return mode > 0 ? Math.max(1, taille * mode / 100) : taille;
	}

	public PointStyle getPointStyle(int index) {
		return pointStyle;
	}

	public void setPoints(PointStyle style, int size, int fillArgb, int borderArgb) {
		pointStyle = style;
		pointSize = size;
		// An ARGB of 0 stands for unset and is stored as null, so the marker colours are then
		// taken from the series colour.
		pointFillColor = fillArgb != 0 ? new RgbColor(fillArgb) : null;
		pointBorderColor = borderArgb != 0 ? new RgbColor(borderArgb) : null;
	}

	public ColorSpec getPointFillColor(int index) {
		return pointFillColor;
	}

	public ColorSpec getPointBorderColor(int index) {
		return pointBorderColor;
	}

	public int getLineThickness() {
		return lineThickness;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLine(int thickness, LineStyle style) {
		lineThickness = thickness;
		lineStyle = style;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The index is not read, so every point shows the same tooltip, null until setTooltip.
	 */
	public String getPointTooltipText(int index) {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isOnSecondaryAxis() {
		return secondaryAxis;
	}

	public void setOnSecondaryAxis(boolean secondary) {
		secondaryAxis = secondary;
	}
}
