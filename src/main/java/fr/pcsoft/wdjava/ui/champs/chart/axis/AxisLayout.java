package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartComponent;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.ValueRange;
import fr.pcsoft.wdjava.ui.filter.NumericInputFormat;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

/**
 * Base class for axis layout computation.
 * <p>
 * An {@code AxisLayout} encapsulates everything the renderers need to know
 * about a given chart axis before they can draw it: the tick interval, the
 * number of ticks and their first-tick offset, the start and end padding
 * introduced by the labels, the axis label span, the pre-formatted tick
 * labels, and the optional time-scale multi-level layout
 * ({@link TimeScale}).
 * <p>
 * The base class provides:
 * <ul>
 *   <li>{@link #computeLayout(ChartAxis, ChartState, Bounds, TextPaint, float)}:
 *       shared algorithm that fits {@code min/max} to tick interval, formats
 *       each tick label and computes underflow/overflow padding and the
 *       total axis label span.</li>
 *   <li>{@link #draw(Canvas, ChartState, Bounds, Bounds, int, int, TextPaint, float)}:
 *       shared drawing of the axis line, tick marks, labels and title.</li>
 *   <li>{@link #alignTicks(Bounds)}: shrinks the rendering bounds so that
 *       the axis length is a multiple of the tick spacing.</li>
 * </ul>
 * <p>
 * Subclasses implement {@link #usesBarSpacing()} to indicate whether ticks should
 * be positioned at the centre of a slot (bar-style) rather than at the edges
 * (line-style).
 */
public abstract class AxisLayout implements ChartComponent {

	/** Encoded messages passed to the debug checks. */
	private static final String tags[] = new String[]{
	decryptChars(stringToChars("")),
	decryptChars(stringToChars(""))};

	/** The axis this layout belongs to. {@code null} after {@link #reset()}. */
	protected ChartAxis axisModel;

	/** Optional multi-level time scale used for date/time axes; {@code null} otherwise. */
	protected TimeScale clusterLayout;

	/** Pre-formatted tick labels (one entry per displayable tick). */
	private String[] labels = null;

	/** Spacing between two consecutive ticks, in axis units. */
	protected double interval = 0;

	/**
	 * Extra space (in pixels) reserved at the start (left / bottom of the vertical axis)
	 * because of the labels.
	 */
	protected double labelPadStart = 0;

	/**
	 * Extra space (in pixels) reserved at the end (right / top of the vertical axis)
	 * because of the labels.
	 */
	protected double labelPadEnd = 0;

	/**
	 * Extra space (in pixels) reserved above the drawing area to fit the labels.
	 */
	protected double labelPadTop = 0;

	/** Total space occupied by the labels on the perpendicular axis. */
	protected double labelsSpan = 0;

	/** Number of ticks to draw (excluding the first-tick offset). */
	protected int tickCount = 0;

	/**
	 * Number of ticks hidden under the axis when the data contain negative values
	 * (i.e. number of ticks below the zero line).
	 */
	protected int firstTickOffset = 0;

	/** Whether the labels are drawn rotated because they would overlap each other. */
	private boolean labelsRotated = false;

	/**
	 * Builds the layout for the given axis.
	 * <p>
	 * After a successful call, calls to {@link #getTotalTickCount()},
	 * {@link #getTickCount()} and {@link #getInterval()}
	 * return the values computed for the given axis.
	 *
	 * @param pAxis      the axis to lay out.
	 * @param pState     the chart state, providing the fonts, the number
	 *                   format, the label modes, etc.
	 * @param pClipArea  the bounding rectangle of the plot area. Only its
	 *                   width / height matters.
	 * @param pPaint     the paint to use to measure the labels (style and size).
	 * @param pScale     the rendering scale (used to compute the visible range
	 *                   of a time axis).
	 */
	void computeLayout(ChartAxis pAxis, ChartState pState, Bounds pClipArea, final TextPaint pPaint,final float pScale) {
		axisModel = pAxis;
		((FontHolder) pState.getLabelFont()).applyTo(pPaint);
		final boolean _dateAxis = (pAxis.getId()== AxisId.X && pState.isTimeAxis());
		final long _timescale;

		if(_dateAxis) {
			if(clusterLayout==null) {
				clusterLayout = new TimeScale();
			}
			_timescale = pState.getTimeSpan();
		} else {
			_timescale = 0L;
			if(clusterLayout!=null) {
				clusterLayout.clear();
				clusterLayout = null;
			}
		}
		final int _nSize = getAxisLength(pClipArea);
		final double _dMin,_dMax;
		if(_dateAxis) {
			final ValueRange _vr = pAxis.getChartModel().getXValues();
			if(_vr.getNbValues()>0) {
				if(_timescale>0L) {
					final double _dSecond = ChartUtils.interpolate(_vr.getValue((int) axisModel.getMax()-1),_vr.getValue((int) axisModel.getMax()),pScale);
					_dMax = _dSecond;
					_dMin = _dSecond-_timescale;
				} else {
					_dMax = _vr.getValue((int) axisModel.getMax());
					_dMin = _vr.getValue((int) axisModel.getMin());
				}
			} else {
				_dMin = _dMax = 0;
			}
		}  else {
			_dMin = pAxis.getMin();
			_dMax = pAxis.getMax();
		}
		final double _axisSize = _dMax -_dMin;
		DebugLog.checkGreater((long) _axisSize,0L,tags[0]);
		final double _pixelPerUnit;
		if(_axisSize>0) {
			_pixelPerUnit = (_nSize /_axisSize);
		} else {
			_pixelPerUnit = 0;
		}
		final double _minPixelSpacing;
		if(axisModel.isMainAxis()) {
			if(pState.getLabelMode(axisModel)==4096) {
				_minPixelSpacing = _majorTickDynamicInterval;
			} else {
				_minPixelSpacing=_majorTickPixelSpacing;
			}
		} else {
			_minPixelSpacing = _minorTickPixelSpacing;
		}

		boolean _isIntegerAxis = pAxis.isIntegerAxis(pState);
		interval = pState.getInterval(axisModel);
		if(interval==-2E09||clusterLayout!=null) {
			interval = niceStep(_pixelPerUnit, _minPixelSpacing, _isIntegerAxis);
		}

		// date / time axis interval when clusters are used
		if(clusterLayout!=null) {
			clusterLayout.configure(pAxis, _dMin, _dMax, _pixelPerUnit, interval, pPaint, pState);
			interval = clusterLayout.getStepMillis();
			_isIntegerAxis = false;
		}

		final boolean _usesBarSpacing = usesBarSpacing();
		final boolean _isModelAxis = pAxis.isCategoryAxis();
		final double _dEffectiveMax;
		double _dEffectiveMin;
		double _dBottom = 0d;
		if(interval!=0) {
			if(_isModelAxis) {
				_dEffectiveMin = _dMin;
				_dEffectiveMax = _dMax;
			} else {
				_dEffectiveMin = Math.floor(_dMin /interval)* interval;
				_dEffectiveMax = Math.ceil(_dMax /interval)* interval;
			}
			if(_dEffectiveMin<0) {
				// The zero line cuts the drawing area: ticks below zero must also appear
				_dBottom = Math.abs(_dEffectiveMin);
				firstTickOffset = (int) (_dBottom / interval);
				tickCount = _dEffectiveMax >= 0 ? ((int) Math.ceil(_dEffectiveMax / interval))+1 : 1;
				pAxis.setOrigin(0);
			}else  {
				firstTickOffset = 0;
				tickCount = ((int) Math.ceil((_dEffectiveMax - _dEffectiveMin) / interval))+1;
				pAxis.setOrigin(_dEffectiveMin);
			}
			if(_usesBarSpacing) {
				// Bars are anchored at the centre of the slot: one more tick closes the last slot
				tickCount++;
			}
		}  else {
			_dBottom = _dEffectiveMax = _dEffectiveMin = 0d;
			firstTickOffset = 0;
			tickCount = 0;
			pAxis.setOrigin(0);
		}

		final int _iTotalTick = getTotalTickCount();
		labels = new String[_iTotalTick];

		if(_isModelAxis) {
			final ChartModel _model = pAxis.getChartModel();
			if(clusterLayout!=null) {
				long _tick;
				if(_timescale>0L) {
					_tick = (long) (_dMax -_timescale);
				}  else {
					_tick = (long) _dMin;
				}
				final boolean _formatCluster = pState.isClusterFormat();
				for(int index=0;index<_iTotalTick;index++) {
					if(_formatCluster) {
						//TODO directly return the correct labels!
						labels[index] = clusterLayout.formatTick(index,_tick,pState);
					} else {
						labels[index] = clusterLayout.formatTick(index,_tick,pState);
					}
				}
			} else {
				int _from = (int) Math.floor(pAxis.getOrigin());
				for(int index=0;index<_iTotalTick;index++) {
					labels[index] = _model.getLabel((int) (index * interval + _from));
				}
			}
		} else {
			final NumericInputFormat _inputFormat;
			if(pAxis.isValueAxis()) {
				_inputFormat = pState.getNumberFormat();
			} else {
				_inputFormat = null;
			}
			double _dBound = _dEffectiveMin;
			for(int index=0;index<_iTotalTick;index++,_dBound+=interval) {
				labels[index] = ChartUtils.formatValue(_dBound,_inputFormat,_isIntegerAxis);
			}
		}

		if(_iTotalTick<=0) {
			labelsSpan=labelPadStart=labelPadEnd = labelPadTop = 0;
			return;
		}
		final double[] _labelSize = new double[_iTotalTick];
		final double _charHeight = ChartUtils.getCharHeight(pPaint);
		double _maxLabelSize=0,_sumLabelSize=0;
		String _label;
		double _nLabelSize;
		for(int index=0;index < _iTotalTick; index++) {
			_label = labels[index];
			if(!StringUtils.isEmpty(_label)) {
				_nLabelSize = pPaint.measureText(_label);
			} else {
				_nLabelSize = 0;
			}
			if(_nLabelSize>_maxLabelSize) {
				_maxLabelSize = _nLabelSize;
			}
			_labelSize[index] = _nLabelSize;
			if(index>0) {
				_sumLabelSize += _labelSpacing;
			}
			_sumLabelSize += _nLabelSize;
		}

		int _labelStrategy = pState.getLabelMode(pAxis);
		if(clusterLayout!=null && !clusterLayout.isSingleLevel()) {
			_labelStrategy=8192;
		}
		if(_labelStrategy==0) {
			if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
				final double _maxLabel = 10*_maxLabelSize/100;
				labelsRotated = (_maxLabelSize + _maxLabel)>getStepSize(_nSize) || _sumLabelSize>_nSize;
			} else {
				labelsRotated = false;
			}
		} else {
			labelsRotated  = (_labelStrategy==4096 || _labelStrategy==16384);
		}
		if(pState.isAxisLabelVisible(pAxis)) {
			if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
				labelPadTop = 0;
				labelPadStart = labelsRotated?_charHeight / 2: _labelSize[0] / 2;
				labelPadEnd = labelsRotated ? _charHeight / 2 : _labelSize[Math.max(0, _iTotalTick - ((!_usesBarSpacing)?1:2))] / 2;
				labelsSpan = labelsRotated ? (_maxLabelSize + _labelMargin) : (_charHeight + _labelMargin);
				if(axisModel.isSecondary()) {
					final double _temp = labelsSpan;
					labelsSpan = labelPadTop;
					labelPadTop = _temp;
				}
			} else if(axisModel.getOrientation()== AxisOrientation.VERTICAL) {
				labelPadEnd = 0;
				labelPadTop = labelsRotated ? _labelSize[Math.max(0, _iTotalTick - ((!_usesBarSpacing)?1:2))] / 2 : _charHeight / 2;
				labelPadStart = labelsRotated ? _charHeight : _maxLabelSize;
				labelsSpan = (labelsRotated ? _labelSize[0]/2 :_charHeight/2) + _labelMargin;
				if(axisModel.isSecondary()) {
					final double _temp = labelPadStart;
					labelPadStart = labelPadEnd;
					labelPadEnd = _temp;
				}
			}
		} else {
			labelsSpan=labelPadStart=labelPadEnd = labelPadTop = 0;
		}
		if(clusterLayout!=null) {
			// update the estimated cluster label height
			final int _layer = clusterLayout.getLevelCount()-1;
			final int _nPadding;
			if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
				labelsSpan+=(_nPadding=(int) labelsSpan)*_layer;
			} else {
				labelPadStart+=(_nPadding=(int) labelPadStart)*_layer;
			}
			clusterLayout.setPadding(_nPadding);
		}
	}

	/**
	 * Tells whether ticks are anchored at the centre of the slots (bar spacing)
	 * rather than at their edges.
	 *
	 * @return {@code true} when bar spacing is used.
	 */
	public abstract boolean usesBarSpacing();

	/**
	 * Shrinks the rendering bounds so that the axis length is a multiple of
	 * the tick spacing.
	 *
	 * @param pInOutBound the bounds to align; modified in place.
	 */
	final void alignTicks(Bounds pInOutBound) {
		final int _tickCount = getTotalTickCount();
		final int _drawingBoundSize = getAxisLength(pInOutBound);
		if(_tickCount>1) {
			final int _TickSize = (int) Math.floor((double)_drawingBoundSize / (_tickCount-1)) * (_tickCount-1);
			final int _diff = _drawingBoundSize-_TickSize;
			if(_diff!=0) {
				if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
					pInOutBound.setRight(pInOutBound.getRight()-_diff);
				} else {
					pInOutBound.setTop(pInOutBound.getTop()+_diff);
				}
			}
		}
	}

	/**
	 * Draws the axis line, ticks, tick labels and axis title on the given
	 * canvas.
	 *
	 * @param pCanvas     the canvas to draw on.
	 * @param pState      the chart state (label colours, fonts, axis title).
	 * @param pBounds     the axis drawing bounds, used as a reference for the
	 *                    axis title positioning.
	 * @param pClipArea   the bounding rectangle of the plot area.
	 * @param pAxisLeft   axis line abscissa.
	 * @param pAxisTop    axis line top / bottom ordinate (depending on the orientation).
	 * @param pPaint      the paint to use.
	 * @param pScale      the rendering scale, passed to the grid drawing of the
	 *                    multi-level time scale.
	 */
	void draw(Canvas pCanvas, ChartState pState,Bounds pBounds, Bounds pClipArea, int pAxisLeft,int pAxisTop,final TextPaint pPaint,final float pScale) {
		if(axisModel== null) {
			return;
		}
		final Align _textAlign = Align.LEFT;
		final String _axisTitle;
		pPaint.setStyle(Style.FILL);
		pPaint.setStrokeWidth(1);
		
		if(!StringUtils.isEmpty(_axisTitle=pState.getAxisTitle(axisModel))) {
			pPaint.setColor(pState.getTitleColor().getArgb());
			((FontHolder) pState.getTitleFont()).applyTo(pPaint);
			final int _nCharHeight = ChartUtils.getCharHeight(pPaint);

			if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
				final int _left = pClipArea.getLeft()+(pClipArea.getWidth()/2);
				TextDrawUtils.drawText(pCanvas,_axisTitle,_left,axisModel.isSecondary() ? pBounds.getTop() : pBounds.getBottom()-_nCharHeight,Align.CENTER,pPaint);
			} else {
				final int _top = pClipArea.getTop()+(pClipArea.getHeight()/2);
				TextDrawUtils.drawRotatedText(pCanvas,_axisTitle,!axisModel.isSecondary() ? pBounds.getLeft() : pBounds.getRight()-_nCharHeight,_top,Align.CENTER,pPaint);
			}
		}

		pPaint.setColor(pState.getAxisColor().getArgb());
		final int _nTicks = getTotalTickCount();
		final int _nSize = getAxisLength(pClipArea);
		final boolean _barSpacing = usesBarSpacing();

		DebugLog.checkEqual(_nTicks,labels.length,tags[1]);

		if(axisModel.getOrientation()== AxisOrientation.HORIZONTAL) {
			int x = pClipArea.getLeft();
			final int _halfTickLength = _tickLength;
			final int _spaceBetweenTick = getStepSize(_nSize);
			//horiz or vert line
			final int _middle = axisModel.isSecondary() ? pClipArea.getTop() :pAxisTop;
			pCanvas.drawLine(x,_middle ,x+_nSize,_middle,pPaint);

			for(int index=0;index<_nTicks;index++) {
				pCanvas.drawLine(x,_middle,x,_middle-_halfTickLength,pPaint);
				if(clusterLayout!=null && index==0 && !clusterLayout.isSingleLevel()) {
					x+=clusterLayout.getFirstOffset();
				} else {
					x += _spaceBetweenTick;
				}
			}

			//come back to the first tick and draw labels
			x = pClipArea.getLeft();
			pPaint.setColor(pState.getLabelColor().getArgb());
			((FontHolder) pState.getLabelFont()).applyTo(pPaint);
			final int _nCharHeight = ChartUtils.getCharHeight(pPaint);
			int _currentPos;
			String _label;
			for(int index=0,labelOffset=x; index < labels.length; index++) {
				_label = labels[index];
				if(!StringUtils.isEmpty(_label)) {
					_currentPos = labelOffset;
					if(_barSpacing){
						_currentPos += _spaceBetweenTick / 2;
					}

					if(_currentPos>pClipArea.getRight()) {
						break;
					}
					if(index==0 && clusterLayout!=null && !clusterLayout.isSingleLevel()) {
						final int _offset = clusterLayout.getFirstOffset();
						labelOffset += _offset;

						if (index < (labels.length - 1)) {
							//The lengths of the first and second labels are evaluated.
							//If their sum does not fit in the clustered space, the first label is not drawn.
							float len1 = pPaint.measureText(labels[0]);
							float len2 = pPaint.measureText(labels[1]);

							if (!_barSpacing){
								len1/=2;
								len2/=2;
							}

							if ((len1 + len2) >= _offset) {
								continue;
							}
					    }
					} else {
						labelOffset+=_spaceBetweenTick;
					}
					if(labelsRotated) {
						//TODO centrer verticalement _label.size: Paint.Align.CENTER
						TextDrawUtils.drawRotatedText(pCanvas, _label, _currentPos - (_nCharHeight / 2), _middle + _labelMargin, Paint.Align.RIGHT, pPaint);
					}  else {
						TextDrawUtils.drawText(pCanvas, _label, _currentPos,_middle  + _labelMargin, Paint.Align.CENTER, pPaint);
					}
				} else {
					labelOffset += (index==0 && clusterLayout!=null && !clusterLayout.isSingleLevel()) ? clusterLayout.getFirstOffset() : _spaceBetweenTick;
				}
			}
			if(clusterLayout!=null && clusterLayout.getLevelCount()>1) {
				clusterLayout.drawGrid(pCanvas,pClipArea.getLeft(),_middle,getTotalTickCount(), _spaceBetweenTick,pPaint,pState,pScale);
			}
		} else {
			final int _halfTickLength = _tickLength;
			final int _spaceBetweenTick = getStepSize(_nSize);
			//vert or vert line
			final int _middle = axisModel.isSecondary() ? pClipArea.getRight() :pAxisLeft;
			int y = pClipArea.getBottom();
			pCanvas.drawLine(_middle,y,_middle,y - _nSize,pPaint);

			for(int index=0;index<_nTicks;index++) {
				//vert or horiz ticks
				pCanvas.drawLine(_middle,y,_middle+ _halfTickLength,y,pPaint);
				y-=_spaceBetweenTick;
			}

			//back to origin and draw labels
			y = pClipArea.getBottom();
			pPaint.setColor(pState.getLabelColor().getArgb());
			((FontHolder) pState.getLabelFont()).applyTo(pPaint);
			final int _nCharHeight = ChartUtils.getCharHeight(pPaint);
			int _currentPos;
			int _x;
			String _label;
			for(int index=0; index < labels.length; index++) {
				_label = labels[index];
				if(!StringUtils.isEmpty(_label)) {
					_currentPos = y;
					if(_barSpacing){
						_currentPos -= _spaceBetweenTick / 2;
					}

					if(labelsRotated) {
						if(axisModel.isSecondary()) {
							_x = _middle + _labelMargin;
						} else {
							_x = (_middle - _nCharHeight) - _labelMargin;
						}
						TextDrawUtils.drawRotatedText(pCanvas, _label, _x,_currentPos, Paint.Align.CENTER,pPaint);
					}  else {
						final Align _drawAlign;
						if(axisModel.isSecondary()) {
							//Alignement à gauche
							_x = _middle  + _labelMargin;
							_drawAlign = Align.LEFT;
						} else {
							//Alignement à droite
							_x = _middle  - _labelMargin;
							_drawAlign = Align.RIGHT;
						}
						TextDrawUtils.drawText(pCanvas, _label, _x, _currentPos - (_nCharHeight / 2), _drawAlign,pPaint);
					}
				}
				y-=_spaceBetweenTick;
			}
		}
	}

	/**
	 * Returns the vertical padding reserved above the drawing area.
	 *
	 * @return the label top padding, in pixels.
	 */
	public final double getLabelPadTop() {
		return labelPadTop;
	}

	/**
	 * Returns the number of ticks including the first-tick offset.
	 *
	 * @return the total number of ticks, never negative.
	 */
	public final int getTotalTickCount() {
		final int _nReturn= (getTickCount()+getFirstTickOffset());
		return _nReturn<0?0:_nReturn;
	}

	/**
	 * Returns the spacing in pixels between two ticks for the given length,
	 * using the current tick count of the axis.
	 *
	 * @param pLength  the available size, in pixels.
	 *
	 * @return the spacing between two ticks, in pixels.
	 */
	final int getStepSize(double pLength) {
		return computeStepSize(pLength, getTotalTickCount());
	}

	/**
	 * Returns the number of ticks displayed on this axis.
	 *
	 * @return the number of ticks.
	 */
	public final int getTickCount() {
		return tickCount;
	}

	AxisLayout() {}

	/**
	 * Resets the axis layout.
	 * <p>
	 * After a call to this method, the layout is detached from the previously
	 * associated axis and can be reused for another one.
	 */
	public void reset() {
		axisModel=null;
		labels=null;
		if(clusterLayout!=null) {
			clusterLayout.clear();
			clusterLayout=null;
		}
	}

	/**
	 * Returns the total space occupied by the labels.
	 *
	 * @return the labels span, in pixels.
	 */
	public final double getLabelsSpan() {
		return labelsSpan;
	}

	/**
	 * Computes a &quot;nice&quot; tick interval based on the scale of the plot area.
	 * <p>
	 * The interval is the smallest value among 1, 2 and 5 times a power of ten
	 * such as {@code interval * scale} is greater than the minimum distance
	 * between two ticks. If {@code pIsInteger} is {@code true}, the result is
	 * rounded up to the next integer.
	 *
	 * @param pScale             the chart scale, in pixels per axis unit.
	 * @param pMinimumSpacing    the minimum distance between two successive ticks, in pixels.
	 * @param pIsInteger         whether the result is rounded up to an integer.
	 *
	 * @return the computed tick interval.
	 */
	static final double niceStep(final double pScale,final double pMinimumSpacing,final boolean pIsInteger) {
		if(pScale==0) {
			return 1;
		}
		final double _step =  Math.pow(10,Math.ceil(Math.log10(pMinimumSpacing/(pScale * 5))));
		double sPixels = _step*pScale;
		if(sPixels<=pMinimumSpacing) {
			sPixels= _step*2*pScale;
			if(sPixels<=pMinimumSpacing) {
				sPixels = _step*5*pScale;
				if(sPixels<=pMinimumSpacing) {
					sPixels=_step*10;
				} else {
					sPixels = _step*5;
				}
			} else {
				sPixels = _step*2;
			}
		} else {
			sPixels = _step;
		}
		return pIsInteger ? Math.ceil(sPixels):sPixels;
	}

	/**
	 * Returns the space allocated to labels at the start of the axis.
	 *
	 * @return the start label padding, in pixels.
	 */
	public final double getLabelPadStart() {
		return labelPadStart;
	}

	/**
	 * Returns the negative offset of the first tick (i.e. number of ticks
	 * below the zero line when the data contain negative values).
	 *
	 * @return the first tick offset; {@code 0} when there is no negative value.
	 */
	public final int getFirstTickOffset() {
		return firstTickOffset;
	}

	/**
	 * Returns the spacing in pixels between two ticks for the given length.
	 *
	 * @param pLength  the available size, in pixels.
	 * @param pNbTicks the number of ticks to draw.
	 *
	 * @return the spacing between two ticks, in pixels.
	 */
	final int computeStepSize(double pLength,int pNbTicks) {
		return (int) (pNbTicks <= 1 ? Math.floor(pLength) : Math.floor(pLength / (pNbTicks - 1)));
	}

	/**
	 * Returns the actual length of the axis, based on the given drawing bounds.
	 *
	 * @param pClipArea the bounding rectangle of the axis drawing area.
	 *
	 * @return the length of the axis, in pixels.
	 */
	final int getAxisLength(final Bounds pClipArea) {
		return (axisModel.getOrientation()== AxisOrientation.HORIZONTAL ? pClipArea.getWidth() : pClipArea.getHeight());
	}

	/**
	 * Returns the axis this layout was computed for.
	 *
	 * @return the axis; may be {@code null} after {@link #reset()}.
	 */
	public final ChartAxis getModel() {
		return axisModel;
	}

	/**
	 * Returns the space allocated to labels at the end of the axis.
	 *
	 * @return the end label padding, in pixels.
	 */
	public final double getLabelPadEnd() {
		return labelPadEnd;
	}

	/**
	 * Returns the scale (pixels per axis unit) for this axis.
	 *
	 * @param pClipArea  the bounding rectangle of the plot area.
	 *
	 * @return the axis scale.
	 */
	public final double getScale(Bounds pClipArea) {
		if(interval == 0) {
			return 0;
		}
		return getStepSize(getAxisLength(pClipArea)) / interval;
	}

	/**
	 * Returns the multi-level time scale associated with this axis, or
	 * {@code null} when the axis is not a date/time axis.
	 *
	 * @return the cluster layout, or {@code null}.
	 */
	public final TimeScale getClusterLayout() {
		return clusterLayout;
	}

	/**
	 * Returns the interval between two consecutive ticks, in axis units.
	 *
	 * @return the tick interval.
	 */
	public final double getInterval() {
		return interval;
	}
	
	/**
	 * Decodes an encoded string.
	 *
	 * @return the decoded string.
	 */
	private static String decryptChars(char[] pWord) {
		final int length = pWord.length;
		for(int index=0;length>index;index++) {
			char c = pWord[index];
			switch(index%5) {
			case 0:
				c ^= 0x3;
				break;
			case 1:
				c ^= 0x54;
				break;
			case 2:
				c ^= 0x3b;
				break;
			case 3:
				c ^= 0x17;
				break;
			default:
				c ^= 0x1d;
				break;

			}
			pWord[index] = c;
		}
		return new String(pWord).intern();
	}

	/**
	 * Converts a string to chars, masking a single char.
	 *
	 * @return the string converted to chars.
	 */
	private static char[] stringToChars(String pStr) {
		char[] doc = pStr.toCharArray();
		if(doc.length<2) {
			doc[0]^= 0x1d;
		}
		return doc;
	}	
}
