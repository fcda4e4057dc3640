package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.text.TextPaint;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;

/**
 * Axis layout used by the Cartesian renderer.
 * <p>
 * When bar / stacked bar series are drawn, enough room is left for the labels
 * of the highest/lowest positive/negative values.
 * <br>The computed padding is added to {@link #labelPadTop} /
 * {@link #labelsSpan}.
 */
class DefaultAxisLayout extends AxisLayout {
								
	private final CartesianRenderer owner;

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.chart.axis.AxisLayout#computeLayout(fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis, fr.pcsoft.wdjava.ui.champs.chart.model.ChartState, fr.pcsoft.wdjava.ui.utils.Bounds, android.text.TextPaint, float)
	 */
	@Override
	void computeLayout(ChartAxis pAxis,ChartState pState, Bounds pClipArea,TextPaint pPaint, float pScale) {
		super.computeLayout(pAxis, pState, pClipArea, pPaint,pScale);
        // Leave room for the value labels of the highest and lowest bars
		if((owner.renderers.containsKey(ChartType.BAR) || owner.renderers.containsKey(ChartType.STACKED_BAR)) && pAxis.isValueAxis() && pState.isValueLabelVisible()) {
			((FontHolder) pState.getLabelFont()).applyTo(pPaint);
			final int _charHeight = ChartUtils.getCharHeight(pPaint);

			final double _dMin = pAxis.getMin();
			final double _dMax = pAxis.getMax();

			final int _pixelPerInterval = getStepSize(getAxisLength(owner.plotBounds));

			if (_dMax > 0) {
				final int _remainingSpaceAfterLastTick = (tickCount - 1) * _pixelPerInterval;
				final int _neededSpaceAfterLastTick = (int) Math.ceil(_dMax * getScale(owner.plotBounds)) + _charHeight;
		
				if(_neededSpaceAfterLastTick>_remainingSpaceAfterLastTick) {
					labelPadTop += _neededSpaceAfterLastTick - _remainingSpaceAfterLastTick;
				}
			}
			if (_dMin < 0) {
				final int _remainingSpaceAboveMin = firstTickOffset * _pixelPerInterval;
				final int _neededSpaceAboveMin = (int) Math.ceil(Math.abs(_dMin) * getScale(owner.plotBounds)) + _charHeight;
				if(_neededSpaceAboveMin>_remainingSpaceAboveMin) {
					labelsSpan += _neededSpaceAboveMin - _remainingSpaceAboveMin;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.chart.axis.AxisLayout#usesBarSpacing()
	 */
	@Override
	public boolean usesBarSpacing() {
		if(owner.renderers.containsKey(ChartType.BAR) || owner.renderers.containsKey(ChartType.STACKED_BAR)) {
			AxisId _id = axisModel.getId();
			// Bar family uses bar spacing only on the X axes.
			return ((_id==AxisId.X || _id==AxisId.X2) && (interval == 1 || clusterLayout!=null && clusterLayout.isSingleLevel()));
		}
		return false;
	}

	DefaultAxisLayout(CartesianRenderer pOwner)  {
		owner = pOwner;
	}
}
