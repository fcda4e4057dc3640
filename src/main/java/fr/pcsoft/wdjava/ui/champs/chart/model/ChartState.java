/*
 * Holds the chart settings the renderers read. The type, title, legend, animation, shown values,
 * grid and tooltip can be set. Every other getter returns a fixed value, so those settings are the
 * same for every chart and every axis. The colour getters hand out shared constants, and each text
 * style is built fresh from one of them.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.CrosshairMode;
import fr.pcsoft.wdjava.ui.champs.chart.axis.TimeUnit;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.filter.NumericInputFormat;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;

/**
 * The settings of a chart: type, title (mode 0 none, 256 top, 1024 in its own bounds, else bottom), legend
 * (position 0 none), what is shown (values, grid, tooltips), colours, fonts and formats. The fonts are the
 * default font and the colours black on white until set.
 */
public class ChartState {
	/** Colour of the text of a part of the chart. */
	public static final class TextStyle {
		/**
		 * An ARGB int, taken from a ColorSpec's getArgb() when the style is built.
		 */
		private final int color;

		TextStyle(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}

	/**
	 * These three constants are shared by every ChartState and returned directly by the colour
	 * getters.
	 */
	private static final RgbColor NOIR = new RgbColor(0xFF000000);
	private static final RgbColor BLANC = new RgbColor(0xFFFFFFFF);
	private static final RgbColor GRIS = new RgbColor(0xFFC0C0C0);

	/**
	 * A new chart is a line chart until setChartType is called.
	 */
	private ChartType chartType = ChartType.LINE;
	private String labelText = "";
	private int labelMode = 0;
	private int legendPosition = 0;
	private boolean verticalLegend = false;
	private boolean animated = false;
	private boolean showValues = false;
	private boolean tooltipEnabled = true;
	private boolean verticalGrid = false;
	/**
	 * By default only horizontal grid lines are drawn and tooltips are on.
	 */
	private boolean horizontalGrid = true;
	private int gradientMode = 0;
	/**
	 * donutHoleSize, angleOffset and gradientMode have no setter here, so they keep these values.
	 */
	private int donutHoleSize = 50;
	private double angleOffset = 0;
	private CrosshairMode crosshairMode = CrosshairMode.SIMPLE;
	private String tooltipTitle = "";
	private String tooltipFormat = "";

	public void setChartType(ChartType type) {
		chartType = type;
	}

	public void setTitle(String text, int mode) {
		labelText = text;
		labelMode = mode;
	}

	public void setLegend(int position, boolean vertical) {
		legendPosition = position;
		verticalLegend = vertical;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setShowValues(boolean show) {
		showValues = show;
	}

	public void setGrid(boolean vertical, boolean horizontal) {
		verticalGrid = vertical;
		horizontalGrid = horizontal;
	}

	/**
	 * All four tooltip settings are replaced together; passing null for the mode or a string
	 * stores null.
	 */
	public void setTooltip(boolean enabled, CrosshairMode mode, String title, String format) {
		tooltipEnabled = enabled;
		crosshairMode = mode;
		tooltipTitle = title;
		tooltipFormat = format;
	}

	public ChartType getChartType() {
		return chartType;
	}

	public Object getLabelFont() {
		// Each font getter asks FontHolder for its default on every call instead of storing a
		// font.
		return FontHolder.getDefault();
	}

	public Object getTitleFont() {
		return FontHolder.getDefault();
	}

	public Object getLegendFont() {
		return FontHolder.getDefault();
	}

	public Object getSeriesLabelFont() {
		return FontHolder.getDefault();
	}

	public Object getTooltipFont() {
		return FontHolder.getDefault();
	}

	public Object getAxisFont() {
		return FontHolder.getDefault();
	}

	public ColorSpec getTitleColor() {
		return NOIR;
	}

	public ColorSpec getAxisColor() {
		return NOIR;
	}

	public ColorSpec getLabelColor() {
		return NOIR;
	}

	public ColorSpec getBorderColor() {
		return NOIR;
	}

	public ColorSpec getBackgroundColor() {
		return BLANC;
	}

	public ColorSpec getLegendTextColor() {
		return NOIR;
	}

	public ColorSpec getValueColor() {
		return NOIR;
	}

	public ColorSpec getGridColor() {
		return GRIS;
	}

	public TextStyle getAxisStyle() {
		// A new TextStyle on each call, carrying the ARGB value of the axis colour.
		return new TextStyle(getAxisColor().getArgb());
	}

	public TextStyle getLabelStyle() {
		return new TextStyle(getLabelColor().getArgb());
	}

	public int getLabelMode() {
		return labelMode;
	}

	/** How the labels of an axis are spaced: 4096 dynamic spacing, else fixed. */
	public int getLabelMode(ChartAxis axis) {
		// The axis is not read and 0 is returned for all of them, so labels are always spaced the
		// fixed way.
		return 0;
	}

	public int getLegendPosition() {
		return legendPosition;
	}

	public int getGradientMode() {
		return gradientMode;
	}

	public int getFillMode() {
		// Fill mode and gradient mode are the same stored value.
		return gradientMode;
	}

	public int getPointSizeMode() {
		// 100 percent, so WDChartSeries.getPointSize keeps a point's radius unchanged (size * 100
		// / 100).
		return 100;
	}

	public int getPointScale() {
		return getPointSizeMode();
	}

	public int getSliceOffset(int index) {
		return 0;
	}

	public int getDonutHoleSize() {
		return donutHoleSize;
	}

	public int getTimeLevelCount() {
		// Two tick levels on a time axis.
		return 2;
	}

	public boolean isTimeAxis() {
		// The state always reports a non-time axis, whatever ValueKind an axis holds.
		return false;
	}

	public boolean isClusterFormat() {
		return false;
	}

	public boolean isAxisLabelVisible(ChartAxis axis) {
		return true;
	}

	public boolean isAxisVisible(ChartAxis axis) {
		return true;
	}

	public boolean isValueLabelVisible() {
		return showValues;
	}

	public boolean isVerticalLegend() {
		return verticalLegend;
	}

	public boolean isAutoLayout() {
		return true;
	}

	public boolean isRounded() {
		return false;
	}

	public boolean isShowValues() {
		// isShowValues, isValueShown and isValueLabelVisible all read the same flag set by
		// setShowValues.
		return showValues;
	}

	public boolean isValueShown() {
		return showValues;
	}

	public boolean isPercentageShown() {
		return false;
	}

	public boolean isLabelShown() {
		return true;
	}

	public boolean isAntiAlias() {
		return true;
	}

	public boolean isTooltipEnabled() {
		return tooltipEnabled;
	}

	public boolean isVerticalGridVisible() {
		return verticalGrid;
	}

	public boolean isHorizontalGridVisible() {
		return horizontalGrid;
	}

	public boolean isAutoBorderColor() {
		return true;
	}

	public boolean isAnimated() {
		return animated;
	}

	/** Width of the time window shown on a time axis, in ms (0: all of it). */
	public long getTimeSpan() {
		// 0, so the whole time range is shown.
		return 0L;
	}

	public long getScaleMin() {
		return 0L;
	}

	/** Interval between the ticks of an axis; -2E9: computed. */
	public double getInterval(ChartAxis axis) {
		// The axis is not read, so every axis gets the computed interval.
		return -2E9;
	}

	public double getAngleOffset() {
		return angleOffset;
	}

	public String getLabelText() {
		return labelText;
	}

	public String getAxisTitle(ChartAxis axis) {
		return "";
	}

	public String getAxisLabel(ChartAxis axis) {
		return "";
	}

	public String getTooltipTitle() {
		return tooltipTitle;
	}

	public String getTooltipFormat() {
		return tooltipFormat;
	}

	/** Date format of the ticks of a time unit (null: the default format of the unit). */
	public String getTimeFormat(TimeUnit unit) {
		// Null for every unit, so each unit uses its default format.
		return null;
	}

	public Bounds getLabelBounds() {
		// With no bounds given, a title in mode 1024 has no bounds of its own from this state.
		return null;
	}

	public Bounds getCurrentBounds() {
		return null;
	}

	public NumericInputFormat getNumberFormat() {
		return null;
	}

	public NumericInputFormat getValueFormat() {
		return null;
	}

	public NumericInputFormat getPercentageFormat() {
		return null;
	}

	public CrosshairMode getCrosshairMode() {
		return crosshairMode;
	}

	public TimeUnit getTopTimeUnit() {
		// YEAR is the largest TimeUnit, so every unit up to it may be used.
		return TimeUnit.YEAR;
	}
}
