/*
 * Every bar rectangle comes from barRect, which drawing, touch lookup and tooltips all use, so
 * drawn and hit-tested shapes match; baseOf is the hook for bars that start above 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

/**
 * Draws the bar series of a cartesian chart: in each category slot (between two ticks of the X axis) the bars of
 * the series stand side by side, from 0 to their value (scaled by the entry animation); a touch finds the bar
 * under the finger.
 */
class BarSeriesRenderer extends SeriesRenderer {
	/**
	 * Scratch rectangle overwritten by every barRect call here, so a value read from it holds only
	 * until the next call.
	 */
	private final Rect rect = new Rect();

	BarSeriesRenderer(CartesianRenderer r) {
		super(r);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.BAR;
	}

	@Override
	public boolean canDraw(ChartState state) {
		return renderer.getSeriesModel().getNbSeriesOfType(getChartType()) > 0;
	}

	/** Rank of the series among those of this type. */
	final int rankOf(int idxSerie) {
		ChartModel model = renderer.getSeriesModel();
		for (int k = 0, n = model.getNbSeriesOfType(getChartType()); k < n; k++) {
			if (model.getSeriesIndex(k, getChartType()) == idxSerie) {
				return k;
			}
		}
		// A series not of this type falls back to the first slot.
		return 0;
	}

	/** The value where the bar of the point starts (0; the top of the bars below it for stacked bars). */
	protected double baseOf(int idxSerie, int idxPoint) {
		return 0;
	}

	/** Rectangle of the bar of a point. */
	protected void barRect(int idxSerie, int idxPoint, Rect out) {
		ChartModel model = renderer.getSeriesModel();
		WDChartSeries serie = model.getSeries(idxSerie, false);
		// At least 1, so the width division never divides by zero.
		int nb = Math.max(1, model.getNbSeriesOfType(getChartType()));
		double slot = renderer.getXScale();
		// The bars fill 80% of the slot with 10% left free at each side: a 100 px slot with 2 bar
		// series gives bars 40 px wide, the second starting 50 px into the slot.
		double largeur = slot * 0.8 / nb;
		int left = (int) Math.round(renderer.getPixelForIndex(idxPoint) + slot * 0.1 + rankOf(idxSerie) * largeur);
		double base = baseOf(idxSerie, idxPoint);
		// Both ends are multiplied by getScale, so during the entry animation the bar grows from
		// its base.
		double haut = (base + serie.getValueAt(idxPoint)) * renderer.getScale();
		double bas = base * renderer.getScale();
		boolean secondary = serie.isOnSecondaryAxis();
		int y1 = secondary ? renderer.secondaryYToPixel(haut) : renderer.yToPixel(haut);
		int y0 = secondary ? renderer.secondaryYToPixel(bas) : renderer.yToPixel(bas);
		// Min and max order the two ends so a negative value still gives a positive height; the
		// width is never under 1 px.
		out.set(left, Math.min(y0, y1), left + Math.max(1, (int) Math.round(largeur)), Math.max(y0, y1));
	}

	@Override
	protected long computePoint(double yValue, double yMin, int idxSerie, int idxPoint, boolean secondary) {
		barRect(idxSerie, idxPoint, rect);
		// The anchor is the bar's outer end: its top for a positive value and its bottom for a
		// negative one.
		int y = renderer.getSeriesModel().getSeries(idxSerie, false).getValueAt(idxPoint) < 0 ? rect.bottom : rect.top;
		// x goes in the high 32 bits and y, masked to 32 bits, in the low ones, so a negative y
		// cannot spill into x.
		return ((long) rect.centerX() << 32) | (y & 0xFFFFFFFFL);
	}

	@Override
	protected void drawSeries(Canvas canvas, int currentIdx, ChartState state) {
		WDChartSeries serie = renderer.getSeriesModel().getSeries(currentIdx, false);
		Paint paint = renderer.paint;
		int couleur = serie.getColor().getArgb();
		for (int i = 0; i < serie.getNbValues(); i++) {
			barRect(currentIdx, i, rect);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(couleur);
			paint.setAlpha(serie.getAlpha());
			canvas.drawRect(rect, paint);
			// A 1 px outline in a darker shade of the series colour is drawn over the fill.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(ColorUtils.getDarker(couleur).getArgb());
			canvas.drawRect(rect, paint);
			if (state.isValueLabelVisible()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(state.getValueColor().getArgb());
				String texte = ChartUtils.formatValue(serie.getValueAt(i), state.getValueFormat(), true);
				// The value label sits one text height above a positive bar and just below a
				// negative one.
				int y = serie.getValueAt(i) < 0 ? rect.bottom : rect.top - ChartUtils.getTextHeight(paint);
				TextDrawUtils.drawText(canvas, texte, rect.centerX(), y, Paint.Align.CENTER, paint);
			}
		}
		// The paint is shared by the renderers, so its alpha is set back to opaque.
		paint.setAlpha(255);
	}

	/** The bar under x, y: point in the high 32 bits, series in the low ones (-1 if none). */
	@Override
	public long hitTest(int x, int y, boolean nearestOnly) {
		ChartModel model = renderer.getSeriesModel();
		for (int k = 0, n = model.getNbSeriesOfType(getChartType()); k < n; k++) {
			int idx = model.getSeriesIndex(k, getChartType());
			WDChartSeries serie = model.getSeries(idx, false);
			for (int i = 0; i < serie.getNbValues(); i++) {
				barRect(idx, i, rect);
				// With nearestOnly false any bar whose column covers x matches, whatever y is; the
				// first match in series order wins.
				if (rect.contains(x, y) || (!nearestOnly && x >= rect.left && x < rect.right)) {
					return ((long) i << 32) | (idx & 0xFFFFFFFFL);
				}
			}
		}
		return -1L;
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

	/** Puts the tooltip right of the bar, at its top. */
	@Override
	public boolean positionTooltip(Bounds bulle, int pointIdx, int serieIdx, ChartState state) {
		if (pointIdx >= renderer.getSeriesModel().getSeries(serieIdx, false).getNbValues()) {
			return false;
		}
		barRect(serieIdx, pointIdx, rect);
		// Right of the bar by tooltipMargin and level with the bar's top edge.
		bulle.setPosition(rect.right + ChartComponent.tooltipMargin, rect.top, true);
		return true;
	}
}
