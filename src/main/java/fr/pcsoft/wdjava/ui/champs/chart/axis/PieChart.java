/*
 * Renders the first series of a chart model as a pie: drawContent sums absolute values, builds
 * optional radial labels, shrinks the radius so the labels fit the bounds, then draws each slice
 * as a filled and stroked arc, possibly exploded and clipped by a subclass path. centerX, centerY,
 * radius and total are stored during drawing and reused by hit testing and tooltip formatting, so
 * those give meaningful results only after a draw. Tooltip placement is cached for the hovered
 * item and cleared on each draw.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.filter.NumericInputFormat;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;

public class PieChart extends BaseChartRenderer {

    /**
     * Geometry of the last drawContent; zero until a draw has laid out the pie, and read by
     * containsPoint, getAngleAt and the clip paths of subclasses.
     */
    protected int centerX = 0;
    protected int centerY = 0;
    protected int radius = 0;
    /**
     * Sum of the absolute values of the first series from the last draw; zero leaves percentages
     * blank in tooltips.
     */
    protected double total = 0.0D;

    /**
     * Item whose tooltip position is cached in tooltipX and tooltipY; -1 means none is cached.
     */
    private int hoveredIndex = -1;
    private int tooltipX = 0;
    private int tooltipY = 0;
    private static final String[] formatStrings =
            {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    // Reverses the rotating XOR key applied to stored strings.
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 112 : 53 : 21 : 18 : 5));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x70;
        }
        return c;
    }

    public PieChart(ChartModel model) {
        super(model);
    }

    protected Path getClipPath(ChartState chartState) {
        return null;
    }

    @Override
    public int getItemIndexAt(int x, int y) {
        return (int) (hitTest(x, y, true) >> 32);
    }

    @Override
    protected int getSeriesCount() {
        // Counts the values of the first series, because a pie shows one series and each value is
        // a slice.
        WDChartSeries series = this.seriesModel.getSeries(0, false);
        return series != null ? series.getNbValues() : 0;
    }

    public final double getAngleAt(int px, int py) {
        // Turns atan2 (counter-clockwise, y up, -π..π) into a clockwise angle from the positive x
        // axis, as Canvas arcs use; y is negated because screen y grows downward. A point straight
        // below the centre gives -π/2, hence 90 degrees; straight above gives 2π - π/2, hence 270;
        // a point on the positive x axis gives 360 rather than 0.
        double angle =
                Math.atan2(-(py - this.centerY), px - this.centerX);
        return Math.toDegrees(
                (angle < 0.0D) ? Math.abs(angle) : (6.283185307179586D - angle));
    }

    @Override
    protected String getCategoryLabel(int itemIndex) {
        return this.seriesModel.getLabel(itemIndex);
    }

    @Override
    protected ColorSpec getPointColor(int itemIndex) {
        return this.seriesModel.getColor(itemIndex);
    }

    private final double toSweepAngle(double value, double total) {
        // Share of the total in degrees; values 1 and 3 with total 4 sweep 90 and 270.
        return value / total * 360.0D;
    }

    private final double getStartAngle(ChartState chartState) {
        double angleOffset = chartState.getAngleOffset();
        // Negative offsets are first brought into 0..360, e.g. -90 becomes -90 % 360 + 360 = 270.
        // Adding 270 makes offset 0 start at the top, since Canvas angle 270 points up; with -90
        // the start is (270 + 270) % 360 = 180, the left side.
        if (angleOffset < 0.0D) {
            angleOffset = angleOffset % 360.0D + 360.0D;
        }
        return (angleOffset + 270.0D) % 360.0D;
    }

    @Override
    public boolean positionTooltip(Bounds tooltipBounds, int itemIndex, int seriesIndex,
                                   ChartState chartState) {
        // The same item keeps its cached position, so the tooltip does not jump while the pointer
        // moves within one slice.
        if (itemIndex == this.hoveredIndex) {
            tooltipBounds.moveTo(this.tooltipX, this.tooltipY, true);
            return true;
        } else {
            // Tries to place the tooltip above and to the left of the incoming position, offset by
            // tooltipMargin plus its own size; on each axis it flips below or to the right when
            // that would reach the chart's left or top edge.
            int xPos = tooltipBounds.getLeft() - tooltipMargin - tooltipBounds.getWidth();
            if (xPos <= this.bounds.getLeft())
                xPos = tooltipBounds.getLeft() + tooltipMargin;

            int yPos = tooltipBounds.getTop() - tooltipMargin - tooltipBounds.getHeight();
            if (yPos <= this.bounds.getTop())
                yPos = tooltipBounds.getTop() + tooltipMargin;

            tooltipBounds.moveTo(xPos, yPos, true);
            this.tooltipY = yPos;
            this.tooltipX = xPos;
            this.hoveredIndex = itemIndex;
            return true;
        }
    }

    @Override
    protected String buildTooltipText(int selectedIndex, int row, ChartState chartState) {
        String tooltipText = chartState.getTooltipFormat();
        if (StringUtils.isEmpty(tooltipText)) {
            tooltipText = formatStrings[0];
        }
        return this.formatTooltipText(tooltipText, selectedIndex, row);
    }

    @Override
    protected String formatTooltipText(String text, int selectedIndex, int row) {
        StringBuilder sb = new StringBuilder(super.formatTooltipText(text, selectedIndex, row));
        // Only the first occurrence of the second stored format string is replaced, by the item's
        // share of total written with the percentage format (value 25 of total 200 gives 12.5);
        // with total zero it becomes an empty string.
        int index = sb.indexOf(formatStrings[1]);
        if (index >= 0) {
            String replacement = "";
            if (this.total != 0.0D) {
                double value = this.seriesModel.getSeries(row, false).getValueAt(selectedIndex);
                double percentage = value / this.total * 100.0D;
                ChartState chartState = this.seriesModel.getState();
                replacement = ChartUtils.formatValue(percentage, chartState.getPercentageFormat(), true);
            }
            sb.replace(index, formatStrings[1].length() + index, replacement);
        }
        return sb.toString();
    }

    @Override
    public int getSeriesIndexAt(int x, int y) {
        // A pie has one series, index 0, which is hit only inside the circle of the last drawn
        // radius and only when the model has a series.
        return containsPoint(x, y) && this.seriesModel.getNbSeries() > 0 ? 0 : -1;
    }

    public final boolean containsPoint(int x, int y) {
        double dx = Math.pow(this.centerX - x, 2);
        double dy = Math.pow(this.centerY - y, 2);
        return Math.sqrt(dx + dy) <= this.radius;
    }

    @Override
    protected void drawContent(Canvas canvas, ChartState chartState) {
        // Cached tooltip placement is thrown away on each draw because slice geometry may change.
        this.hoveredIndex = -1;
        this.tooltipX = 0;
        this.tooltipY = 0;

        // An empty model, an empty first series or an all-zero series leaves the canvas untouched;
        // in the first two cases total keeps its previous value.
        if (this.seriesModel.getNbSeries() == 0)
            return;

        WDChartSeries series = this.seriesModel.getSeries(0, false);
        int itemCount = series.getNbValues();
        if (itemCount == 0)
            return;

        this.total = 0.0D;
        int alpha;
        int j;
        for (j = 0; j < itemCount; ++j) {
            double value = Math.abs(series.getValueAt(j));
            this.total += value;
        }

        if (this.total == 0.0D)
            return;

        alpha = this.paint.getAlpha();
        double startAngle = this.getStartAngle(chartState);
        boolean showValue = chartState.isValueShown();
        boolean showPercentage = chartState.isPercentageShown();
        boolean showLabel = chartState.isLabelShown();
        RadialLabel[] labels = null;

        // Labels are built in a first pass using the same unscaled angles the slices use;
        // zero-valued items get no slice and leave a null entry in labels.
        if (showLabel || showPercentage || showValue) {
            labels = new RadialLabel[itemCount];

            NumericInputFormat valueFormat = null;
            if (showValue) {
                valueFormat = chartState.getValueFormat();
            }

            NumericInputFormat percentageFormat = null;
            if (showPercentage) {
                percentageFormat = chartState.getPercentageFormat();
            }

            for (j = 0; j < itemCount; ++j) {
                double value = Math.abs(series.getValueAt(j));
                if (value != 0.0D) {
                    double sweepAngle = this.toSweepAngle(value, this.total);
                    RadialLabel radialLabel =
                            new RadialLabel(this, startAngle, sweepAngle);

                    if (showLabel) {
                        radialLabel.setSecondLine(this.seriesModel.getLabel(j));
                    }

                    if (showValue) {
                        radialLabel.setFirstLine(ChartUtils.formatValue(value, valueFormat, true));
                    }

                    if (showPercentage) {
                        double percentage = value / this.total * 100.0D;
                        radialLabel.setThirdLine(
                                ChartUtils.formatValue(percentage, percentageFormat, true));
                    }

                    labels[j] = radialLabel;
                    startAngle += sweepAngle;
                }
            }
        }

        startAngle = this.getStartAngle(chartState);
        // The pie is centred in bounds with a radius of half the shorter side, e.g. bounds 300 by
        // 200 give radius 100; a radius not above margin + minSize draws nothing.
        this.centerX = this.bounds.getLeft() + this.bounds.getWidth() / 2;
        this.centerY = this.bounds.getTop() + this.bounds.getHeight() / 2;
        this.radius = Math.min(this.bounds.getWidth(), this.bounds.getHeight()) / 2;
        if (this.radius <= margin + minSize)
            return;

        ColorSpec labelColor = null;
        int maxLabelHeight = 0;
        Bounds labelBounds = null;
        Bounds lastLabelBounds = null;
        int boundsX1;
        int boundsY1;
        int i;
        int sliceOffset;
        if (labels != null) {
            ((FontHolder) chartState.getLabelFont()).applyTo(this.paint);
            labelColor = chartState.getLabelColor();
            maxLabelHeight = ChartUtils.getTextHeight(this.paint);
            labelBounds = new Bounds();
            lastLabelBounds = new Bounds();
            boundsX1 = this.bounds.getLeft();
            boundsY1 = this.bounds.getTop();
            int boundsX2 = this.bounds.getRight();
            int boundsY2 = this.bounds.getBottom();
            int maxFarthest = 0;

            // Shrink the pie so that every label fits inside the chart bounds
            for (i = 0; i < itemCount; ++i) {
                sliceOffset = chartState.getSliceOffset(i);
                RadialLabel radialLabel = labels[i];
                if (radialLabel != null) {
                    // maxFarthest ends up as the largest overshoot of any label past any single
                    // edge, e.g. one label 15 past the left edge and another 8 past the bottom
                    // shrink the radius by 15.
                    radialLabel.layout(maxLabelHeight, sliceOffset, labelBounds);
                    if (boundsX1 - labelBounds.getLeft() > maxFarthest) {
                        maxFarthest = boundsX1 - labelBounds.getLeft();
                    }

                    if (boundsY1 - labelBounds.getTop() > maxFarthest) {
                        maxFarthest = boundsY1 - labelBounds.getTop();
                    }

                    if (labelBounds.getRight() - boundsX2 > maxFarthest) {
                        maxFarthest = labelBounds.getRight() - boundsX2;
                    }

                    if (labelBounds.getBottom() - boundsY2 > maxFarthest) {
                        maxFarthest = labelBounds.getBottom() - boundsY2;
                    }
                }
            }

            this.radius -= maxFarthest;
        }

        // The margin is taken after the label shrink; a radius that ends at zero or below draws no
        // slices.
        this.radius -= margin;
        if (this.radius > 0) {
            i = this.radius;
            RectF arcRect = new RectF((float) (this.centerX - i), (float) (this.centerY - i),
                    (float) (this.centerX + i), (float) (this.centerY + i));
            RectF innerArcRect = null;
            boolean isDonut = chartState.getChartType() == ChartType.DONUT;
            if (isDonut) {
                // The inner stroke ring rounds the hole percentage up, e.g. radius 81 and hole 50
                // give 41.
                i = (int) Math.ceil((double) this.radius * (double) chartState.getDonutHoleSize() / 100.0D);
                innerArcRect = new RectF(
                        (float) (this.centerX - i),
                        (float) (this.centerY - i),
                        (float) (this.centerX + i),
                        (float) (this.centerY + i));
            }

            for (i = 0; i < itemCount; ++i) {
                double value = Math.abs(series.getValueAt(i));
                // While animating, a scale below 1 shrinks each sweep against the unscaled total,
                // so the pie grows clockwise from its start angle and leaves a gap until the scale
                // reaches 1.
                if (this.scale < 1.0F) {
                    value *= this.scale;
                }

                if (value != 0.0D) {
                    double sweepAngle = this.toSweepAngle(value, this.total);
                    sliceOffset = chartState.getSliceOffset(i);
                    ColorSpec color = this.seriesModel.getColor(i);
                    // A transparent colour gives alpha 0; otherwise the series alpha applies to
                    // both fill and stroke.
                    int finalAlpha = color.isTransparent() ? 0 : series.getAlpha();
                    ColorSpec strokeColor =
                            chartState.isAutoBorderColor() ? ColorUtils.getLighter(
                                    color.getArgb()) : chartState.getBorderColor();
                    int fillMode = chartState.getFillMode();
                    // Fill modes 1048576 and 2097152 select a radial gradient from a lighter tint
                    // at the centre to the slice colour at the rim; other modes fill with the flat
                    // colour.
                    boolean drawGradient = fillMode == 1048576 || fillMode == 2097152;

                    if (drawGradient) {
                        Shader shader = new RadialGradient(this.centerX,
                                this.centerY,
                                (float) this.radius,
                                ColorUtils.getLighter(color.getArgb()).getArgb(),
                                color.getArgb(),
                                Shader.TileMode.CLAMP);
                        this.paint.setShader(shader);
                    } else {
                        this.paint.setColor(color.getArgb());
                        if (this.paint.getAlpha() != finalAlpha) {
                            this.paint.setAlpha(finalAlpha);
                        }
                    }

                    // Exploded slices are moved outwards along their middle angle
                    float deltaX = 0.0F;
                    float deltaY = 0.0F;
                    if (sliceOffset > 0) {
                        // Moves the slice along its middle angle; sin and cos of 90 - mid equal
                        // cos and sin of mid, the Canvas direction. A slice from 0 to 90 with
                        // offset 10 moves by about (7.07, 7.07), down and to the right.
                        double midAngle = Math.toRadians(90.0D - (startAngle + sweepAngle / 2.0D));
                        deltaX = (float) ((double) sliceOffset * Math.sin(midAngle));
                        deltaY = (float) ((double) sliceOffset * Math.cos(midAngle));
                        arcRect.offset(deltaX, deltaY);
                        if (innerArcRect != null) {
                            innerArcRect.offset(deltaX, deltaY);
                        }
                    }

                    float arcStartAngle = (float) startAngle;
                    float arcSweepAngle = (float) sweepAngle;
                    // The clip path is fetched for each slice and, for an exploded slice, moved
                    // with it; save and restore keep each clip local to its slice.
                    Path clipPath = this.getClipPath(chartState);
                    if (clipPath != null) {
                        canvas.save();
                        if (deltaX != 0.0F || deltaY != 0.0F) {
                            clipPath.offset(deltaX, deltaY);
                        }

                        canvas.clipPath(clipPath, this.getClipOp());
                    }

                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(arcRect, arcStartAngle, arcSweepAngle, true, this.paint);
                    // The shader is cleared before stroking so the border uses the plain stroke
                    // colour.
                    this.paint.setShader(null);
                    this.paint.setColor(strokeColor.getArgb());
                    if (alpha != finalAlpha) {
                        this.paint.setAlpha(finalAlpha);
                    }

                    this.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(arcRect, arcStartAngle, arcSweepAngle, true, this.paint);
                    if (innerArcRect != null) {
                        canvas.drawArc(innerArcRect, arcStartAngle, arcSweepAngle, true,
                                this.paint);
                    }

                    // Both arc rectangles are shared by every slice, so the offset is undone
                    // before the next one.
                    if (deltaX != 0.0F || deltaY != 0.0F) {
                        arcRect.offset(-deltaX, -deltaY);
                        if (innerArcRect != null) {
                            innerArcRect.offset(-deltaX, -deltaY);
                        }
                    }

                    if (alpha != finalAlpha) {
                        this.paint.setAlpha(alpha);
                    }

                    if (labels != null) {
                        RadialLabel radialLabel = labels[i];
                        radialLabel.layout(maxLabelHeight, sliceOffset, labelBounds);
                        // A label is drawn only when it does not overlap the last label actually
                        // drawn, item 0's label excepted, so crowded small slices lose their
                        // labels.
                        if (i == 0 || !Bounds.intersects(labelBounds, lastLabelBounds)) {
                            this.paint.setStyle(Paint.Style.FILL);
                            this.paint.setColor(labelColor.getArgb());
                            radialLabel.draw(canvas, labelBounds.getLeft(),
                                    labelBounds.getTop(), maxLabelHeight);
                            lastLabelBounds.set(labelBounds);
                        }
                    }

                    startAngle += sweepAngle;
                    if (clipPath != null) {
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * A subclass can return DIFFERENCE, as the donut does, to cut away the clip path's area
     * instead of keeping it.
     */
    protected Region.Op getClipOp() {
        return Region.Op.INTERSECT;
    }

    @Override
    public long hitTest(int x, int y, boolean nearestOnly) {
        // Walks the slices from the start angle until the pointer angle falls inside one. Running
        // angles can pass 360, so a span is also tested after moving both ends down by 360: start
        // 270 with sweep 180 covers 270..450 and, moved down, -90..90, which catches a pointer at
        // 45.
        int seriesIndex = this.getSeriesIndexAt(x, y);
        int itemIndex = -1;
        if (seriesIndex >= 0) {
            WDChartSeries series = this.seriesModel.getSeries(seriesIndex, false);
            double angle = this.getAngleAt(x, y);
            double startAngle = this.getStartAngle(this.seriesModel.getState());

            for (int i = 0; i < series.getNbValues(); ++i) {
                double value = Math.abs(series.getValueAt(i));
                double sweepAngle = this.toSweepAngle(value, this.total);
                double endAngle = startAngle + sweepAngle;
                if (angle >= startAngle && angle <= endAngle) {
                    itemIndex = i;
                    break;
                }

                if (endAngle > 360.0D) {
                    for (; endAngle > 360.0D; startAngle -= 360.0D) {
                        endAngle -= 360.0D;
                    }

                    if (angle >= startAngle && angle <= endAngle) {
                        itemIndex = i;
                        break;
                    }
                }

                startAngle += sweepAngle;
            }
        }

        // Packs the item index into the high 32 bits and the series index into the low 32; -1 in
        // either marks a miss, and item 2 of series 0 gives 2L << 32.
        return (long) itemIndex << 32 | (long) seriesIndex & 0xFFFFFFFFL;
    }
}
