/*
 * drawContent sets the centre and radius from the bounds, then draws the web, the category labels
 * and one polygon per series; vertex turns a value into a packed pixel on its spoke, and hitTest
 * and positionTooltip reuse it. centerX, centerY and radius are set only by drawContent, so hits
 * and tooltips follow the last drawn layout, and before any draw every vertex falls at the origin.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

/**
 * Radar chart: one spoke per category from the centre, a web of 5 rings, and per series a polygon through its
 * values (0 at the centre, the largest value of all series on the outer ring); a touch finds the nearest vertex.
 */
public class RadarChart extends BaseChartRenderer {
	private static final int ANNEAUX = 5;
	private int centerX = 0;
	private int centerY = 0;
	private int radius = 0;

	public RadarChart(ChartModel model) {
		super(model);
	}

	/**
	 * The longest series sets the number of spokes.
	 */
	private int getCategoryCount() {
		int n = 0;
		for (int s = 0; s < seriesModel.getNbSeries(); s++) {
			n = Math.max(n, seriesModel.getSeries(s, false).getNbValues());
		}
		return n;
	}

	private double getMaxValue() {
		// Starts at 0, so negative values never raise the scale and all-negative data gives 0.
		double max = 0;
		for (int s = 0; s < seriesModel.getNbSeries(); s++) {
			WDChartSeries serie = seriesModel.getSeries(s, false);
			for (int i = 0; i < serie.getNbValues(); i++) {
				max = Math.max(max, serie.getValueAt(i));
			}
		}
		return max;
	}

	private double angleOf(int index, int count) {
		// Index 0 points straight up and later indices turn clockwise on screen, where y grows
		// downward: with 4 categories, index 1 is at angle 0, right of the centre.
		return -Math.PI / 2 + 2 * Math.PI * index / count;
	}

	/** Pixel of a vertex: x in the high 32 bits, y in the low ones. */
	private long vertex(int serieIdx, int index, int count, double max) {
		// Values are clamped at 0, divided by the overall maximum and multiplied by scale: value
		// 50 with maximum 200 sits a quarter of the radius out when scale is 1, and a maximum of 0
		// puts every vertex at the centre.
		double v = max > 0 ? Math.max(0, seriesModel.getSeries(serieIdx, false).getValueAt(index)) / max : 0;
		double r = radius * v * scale;
		int x = (int) Math.round(centerX + r * Math.cos(angleOf(index, count)));
		int y = (int) Math.round(centerY + r * Math.sin(angleOf(index, count)));
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}

	@Override
	protected void drawContent(Canvas canvas, ChartState state) {
		int count = getCategoryCount();
		// Fewer than 3 categories cannot form a polygon, so nothing is drawn.
		if (count < 3) {
			return;
		}
		((FontHolder) state.getLabelFont()).applyTo(paint);
		int hauteurTexte = ChartUtils.getTextHeight(paint);
		centerX = bounds.getCenterX();
		centerY = bounds.getTop() + bounds.getHeight() / 2;
		// Room for two text heights is kept outside the web for the labels: 400 by 300 bounds with
		// 20 px text give a radius of 150 - 40 = 110.
		radius = Math.max(0, Math.min(bounds.getWidth(), bounds.getHeight()) / 2 - 2 * hauteurTexte);
		double max = getMaxValue();

		// la toile
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(state.getGridColor().getArgb());
		Path toile = new Path();
		for (int a = 1; a <= ANNEAUX; a++) {
			double r = radius * a / (double) ANNEAUX;
			// Going up to i = count and wrapping with i % count brings each ring back to its first
			// spoke, which closes it.
			for (int i = 0; i <= count; i++) {
				float x = (float) (centerX + r * Math.cos(angleOf(i % count, count)));
				float y = (float) (centerY + r * Math.sin(angleOf(i % count, count)));
				if (i == 0) {
					toile.moveTo(x, y);
				} else {
					toile.lineTo(x, y);
				}
			}
		}
		// The spokes go into the same path, so the whole web is stroked with one drawPath.
		for (int i = 0; i < count; i++) {
			toile.moveTo(centerX, centerY);
			toile.lineTo((float) (centerX + radius * Math.cos(angleOf(i, count))), (float) (centerY + radius * Math.sin(angleOf(i, count))));
		}
		canvas.drawPath(toile, paint);

		// les libellés des catégories au bout des rayons
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(state.getLabelColor().getArgb());
		for (int i = 0; i < count; i++) {
			double angle = angleOf(i, count);
			int x = (int) Math.round(centerX + (radius + DensityUtils.margin) * Math.cos(angle));
			int y = (int) Math.round(centerY + (radius + DensityUtils.margin) * Math.sin(angle)) - hauteurTexte / 2;
			// Labels near the vertical spokes are centred; on the right they are left-aligned and
			// on the left right-aligned, so the text runs away from the web.
			Paint.Align align = Math.abs(Math.cos(angle)) < 0.1 ? Paint.Align.CENTER : (Math.cos(angle) > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			TextDrawUtils.drawText(canvas, seriesModel.getLabel(i), x, y, align, paint);
		}

		// les séries
		for (int s = 0; s < seriesModel.getNbSeries(); s++) {
			WDChartSeries serie = seriesModel.getSeries(s, false);
			Path polygone = new Path();
			for (int i = 0; i < count; i++) {
				long p = vertex(s, i, count, max);
				if (i == 0) {
					polygone.moveTo((int) (p >> 32), (int) p);
				} else {
					polygone.lineTo((int) (p >> 32), (int) p);
				}
			}
			polygone.close();
			int couleur = serie.getColor().getArgb();
			// The alpha passed is capped at 128, half of opaque, whatever the series alpha.
			drawPathWithFill(canvas, polygone, couleur, ColorUtils.getLighter(couleur).getArgb(), serie.getLineThickness(), Math.min(serie.getAlpha(), 128));
		}
	}

	@Override
	protected ColorSpec getPointColor(int indice) {
		// Colour and label are taken per series, not per category: the index given is a series
		// index.
		return seriesModel.getSeries(indice, false).getColor();
	}

	@Override
	protected int getSeriesCount() {
		return seriesModel.getNbSeries();
	}

	@Override
	protected String getCategoryLabel(int idSerie) {
		return seriesModel.getSeries(idSerie, false).getLabel();
	}

	/** The vertex nearest to x, y: point in the high 32 bits, series in the low ones (-1 when out of reach). */
	@Override
	public long hitTest(int x, int y, boolean nearestOnly) {
		int count = getCategoryCount();
		if (count < 3) {
			return -1L;
		}
		double max = getMaxValue();
		long best = -1L;
		long bestDist = Long.MAX_VALUE;
		for (int s = 0; s < seriesModel.getNbSeries(); s++) {
			// Each series is scanned over its own values, while the angles still use the overall
			// category count.
			for (int i = 0; i < seriesModel.getSeries(s, false).getNbValues(); i++) {
				long p = vertex(s, i, count, max);
				long dx = (int) (p >> 32) - x;
				long dy = (int) p - y;
				if (dx * dx + dy * dy < bestDist) {
					bestDist = dx * dx + dy * dy;
					best = ((long) i << 32) | (s & 0xFFFFFFFFL);
				}
			}
		}
		int reach = 3 * DensityUtils.touchSlop;
		// Without nearestOnly the nearest vertex is returned however far away it is; with it,
		// anything beyond three touch slops gives -1.
		return nearestOnly && bestDist > (long) reach * reach ? -1L : best;
	}

	@Override
	public int getItemIndexAt(int x, int y) {
		long l = hitTest(x, y, true);
		return l == -1L ? -1 : (int) (l >> 32);
	}

	@Override
	public int getSeriesIndexAt(int x, int y) {
		long l = hitTest(x, y, true);
		return l == -1L ? -1 : (int) l;
	}

	/** Puts the tooltip beside the vertex, on the side away from the centre. */
	@Override
	public boolean positionTooltip(Bounds bulle, int pointIdx, int serieIdx, ChartState state) {
		int count = getCategoryCount();
		if (count < 3) {
			return false;
		}
		long p = vertex(serieIdx, pointIdx, count, getMaxValue());
		int x = (int) (p >> 32);
		int y = (int) p;
		// The tooltip goes on the outer side of the vertex on each axis: right of or below it when
		// the vertex is right of or below the centre, otherwise left of or above it by its own
		// width or height plus tooltipMargin.
		bulle.setPosition(x >= centerX ? x + tooltipMargin : x - tooltipMargin - bulle.getWidth(), y >= centerY ? y + tooltipMargin : y - tooltipMargin - bulle.getHeight(), true);
		return true;
	}
}
