/*
 * Lays out and paints a cartesian chart. prepareLayout registers one SeriesRenderer per chart type
 * found among the series and reserves room for axis titles. It then builds one AxisLayout per
 * axis, places the origin and axis baselines, shrinks plotBounds and computes the pixels-per-unit
 * scales. drawContent runs that layout and then paints the grid, the series (usually clipped to
 * the plot) and the axes, in that order. The pixel/value conversions and point placement read
 * originX, xAxisY, yAxisX and the scales, so they only hold after a successful prepareLayout. Hit
 * tests and tooltips are handed to the series renderers in the order their types were first met.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.CrosshairMode;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointStyle;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorSpec;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.Bounds;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CartesianRenderer extends BaseChartRenderer {
	/**
	 * One layout per axis, in the order seriesModel.getAxes() yields them; null before the first
	 * layout and after release().
	 */
	private AxisLayout[] axisLayouts = null;
	/**
	 * LinkedHashMap keeps the order in which chart types first appeared, which sets both drawing
	 * order and hit-test priority; entries are added by prepareLayout and reused on later calls.
	 */
	Map<ChartType, SeriesRenderer> renderers = new LinkedHashMap<ChartType, SeriesRenderer>();
	/**
	 * Pixel column of the X axis minimum, used as the left anchor by xToPixel and
	 * getPixelForIndex.
	 */
	protected int originX;
	/**
	 * Pixel row of the primary vertical axis minimum, the baseline for yToPixel.
	 */
	protected int xAxisY;
	/**
	 * Pixel row of the secondary vertical axis minimum, the baseline for secondaryYToPixel.
	 */
	protected int yAxisX;
	protected Bounds plotBounds = null;
	/**
	 * Pixels per axis unit; they stay 0 until a layout finds both X and Y axes, and the
	 * pixel-to-value methods then return 0.
	 */
	protected double xScale =0;
	protected double yScale =0;
	protected double y2Scale =0;
	
	public CartesianRenderer(ChartModel p_model ) {
		super( p_model );
	}
	
	public final double getXScale() {
		return xScale;
	}

	public final double getYScale() {
		return yScale;
	}

	public final double getY2Scale() {
		return y2Scale;
	}

	public final int getOriginX() {
		return originX;
	}

	public final int getXAxisY() {
		return xAxisY;
	}

	public final int getYAxisX() {
		return yAxisX;
	}

	public final Bounds getPlotBounds() {
		return plotBounds;
	}

	/**
	 * Inverse of xToPixel. Both terms are shifted by the plot left edge, so the shift cancels:
	 * xMin 2.5 rounded to 2, originX 30, p_x 70, xScale 4 gives 2 + 40/4 = 12.
	 */
	public final double pixelToXValue(int p_x, boolean p_roundMin ) {
		if( xScale == 0 ){
			return 0;
		}
		double xMin = getXAxisMin( false );
		xMin = p_roundMin?Math.floor( xMin ):xMin;
		return xMin+(((double)toLocalX(p_x)-toLocalX(originX))/xScale);
	}

	public final double pixelToSecondaryYValue(int p_y) {
		if( y2Scale == 0 ){
			return 0;
		}
		// The subtraction is reversed because screen y grows downward: baseline 200, p_y 150,
		// y2Scale 10, min 0 gives 5.
		int zeroY = toLocalY(yAxisX);
		return ((double)zeroY-(double)toLocalY(p_y))/y2Scale+getYAxisMin(true);
	}

	public final double pixelToYValue(int p_y) {
		if( yScale == 0 ){
			return 0;
		}
		int zeroY = toLocalY(xAxisY);
		// Same inversion as the secondary case, measured from xAxisY against the primary minimum.
		return ((double)zeroY-(double)toLocalY(p_y))/yScale+getYAxisMin(false);
	}
	
	public final int xToPixel(double val) {
		// Rounded to the nearest pixel; a value equal to the axis minimum lands exactly on
		// originX.
		return (int)Math.round(originX+((val-getXAxisMin(false))*xScale));
	}

	public final int yToPixel(double val) {
		// Subtracted from the baseline so larger values sit higher on screen.
		return (int)Math.round(xAxisY-((val-getYAxisMin(false))*yScale));
	}

	public final int secondaryYToPixel(double val) {
		return (int)Math.round(yAxisX-((val-getYAxisMin(true))*y2Scale));
	}

	/**
	 * Turns the axis minimum into a data index: time axes ask the model for the index of the
	 * floored timestamp, other axes just floor the value (3.7 gives 3).
	 */
	protected final int valueToIndex(ChartAxis axis){
		double value = axis.getMinValue();
		if( axis.getTimeType() != null ){
			return seriesModel.getIndexForValue((long)Math.floor(value));
		}
		return (int)Math.floor(value);
	}

	/**
	 * Falls back to 0 when no layout exists for the axis, so conversions stay defined before
	 * layout.
	 */
	protected final double getXAxisMin( boolean onSecondaryAxis ){
		AxisId axId = onSecondaryAxis?AxisId.X2:AxisId.X;
		AxisLayout lay = findLayoutById(axId);
		return lay==null?0:lay.getModel().getMinValue();
	}

	protected final double getYAxisMin( boolean onSecondaryAxis ){
		AxisId axId = onSecondaryAxis?AxisId.Y2:AxisId.Y;
		AxisLayout lay = findLayoutById(axId);
		return lay==null?0:lay.getModel().getMinValue();
	}

	private AxisLayout createAxisLayout(){
		return new DefaultAxisLayout( this );
	}
	
	/**
	 * Counts the whole indices the axis range touches: start 1.2 and end 4.5 give floor 1 and ceil
	 * 5, so 5 labels unless maxCount is smaller.
	 */
	protected final int clampLabelCount(int maxCount,ChartAxis axis){
		int idx1= (int)Math.floor( axis.getStartValue() );
		int idx2= (int)Math.ceil( axis.getEndValue() );
		return Math.min( maxCount, idx2-idx1+1 );
	}

	/**
	 * Linear search returning the first layout whose axis has this id.
	 */
	protected AxisLayout findLayoutById(AxisId id) {
		if( axisLayouts != null ){
			for (AxisLayout layout : axisLayouts) {
				if (layout.getModel().getId()==id){
					return layout;
				}
			}
		}
		return null;
	}

	/**
	 * Matches by reference to the axis object, not by id.
	 */
	protected AxisLayout findLayoutOf(ChartAxis axis) {
		if( axisLayouts != null ){
			for (AxisLayout layout : axisLayouts) {
				if (layout.getModel()==axis){
					return layout;
				}
			}
		}
		return null;
	}
	
	/**
	 * For each axis with a non-empty title, reserves a band of font height plus labelMargin on its
	 * side of plotBounds before the tick labels are measured.
	 */
	private final void measureAxisLabels( ChartState state, Paint paint ){
		for (Iterator<ChartAxis> iterator = seriesModel.getAxes(); iterator!=null && iterator.hasNext(); ) {
			ChartAxis axis = iterator.next();
			// S'il n'y a pas de labels, rien d'autre à calculer
			if( !StringUtils.isEmpty( state.getAxisLabel(axis)) ) {
				FontHolder font = (FontHolder) state.getAxisFont();
				font.applyTo(paint);
				int fontHeight = ChartUtils.getFontHeight(paint);
				if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
					if (!axis.isSecondary()) {
						// X - Labels en bas
						plotBounds.setSize(plotBounds.getWidth(), plotBounds.getHeight() - (fontHeight + labelMargin));
					} else {
						// X2 - Labels en haut
						plotBounds.setPosition(plotBounds.getLeft(), plotBounds.getTop() + (fontHeight + labelMargin),false);
					}
				} else {
					if (!axis.isSecondary()) {
						// Y - Labels à gauche
						plotBounds.setPosition(plotBounds.getLeft()+ labelMargin +fontHeight, plotBounds.getTop(),false);
					} else {
						// Y2 - Labels à droite
						plotBounds.setSize(plotBounds.getWidth()-(fontHeight+ labelMargin), plotBounds.getHeight());
					}
				}
			}
		}
	}
	
	/**
	 * Returns false when there is no primary X or Y layout. drawContent then draws nothing and the
	 * scales keep their previous values.
	 */
	protected boolean prepareLayout( ChartState state ){
		int nbSeries = seriesModel.getNbSeries();
		for (int i = 0; i < nbSeries; i++) {
			ChartType seriesType = seriesModel.getSeries(i, false).getChartType();
			if( !renderers.containsKey(seriesType) ){
				SeriesRenderer r;
				switch( seriesType ){
					case BAR:
						r = new BarSeriesRenderer( this );
						break;
					case STACKED_BAR:
						r = new StackedBarSeriesRenderer( this );
						break;
					case AREA:
						r = new AreaSeriesRenderer( this );
						break;
					case LINE:
						r = new LineSeriesRenderer( this );
						break;
					// Any other chart type is logged and drawn as a line.
					default:
						DebugLog.warn(debugMessage);
						r = new LineSeriesRenderer( this );
						break;
				}
				renderers.put( seriesType, r );
			}
		}
		// On measure les axes
		plotBounds = bounds.clone();
		measureAxisLabels( state , this.paint );
		int axeNb = seriesModel.getNbAxes();
		// Layouts are rebuilt only when the axis count changes; otherwise they are recomputed in
		// place.
		if( axisLayouts == null || axisLayouts.length != axeNb ){
			axisLayouts = new AxisLayout[axeNb];
			for( int i=0;i<axeNb;i++ ){
				axisLayouts[i] = createAxisLayout();
			}
		}
		// Collects the largest label overhang of all axes on each side: left, right, bottom (label
		// span) and top.
		int idx = 0;
		double maxLX = 0;
		double maxRX = 0;
		double maxBY = 0;
		double maxTY = 0;
		for (Iterator<ChartAxis> iterator = seriesModel.getAxes(); iterator != null && iterator.hasNext(); ) {
			ChartAxis axis = iterator.next();
			AxisLayout lay = axisLayouts[idx++];
			lay.computeLayout(axis, state, plotBounds, paint, scale);
			if( maxLX < lay.getLabelPadStart() ){
				maxLX = lay.getLabelPadStart();
			}
			if( maxRX < lay.getLabelPadEnd() ){
				maxRX = lay.getLabelPadEnd();
			}
			if( maxBY < lay.getLabelsSpan() ){
				maxBY = lay.getLabelsSpan();
			}
			if( maxTY < lay.getLabelPadTop() ){
				maxTY = lay.getLabelPadTop();
			}
		}
		// L'espace de plus pour les axes à gauche et à droite
		maxLX = Math.ceil(maxLX);
		maxRX = Math.ceil(maxRX);
		maxBY = Math.ceil(maxBY);
		maxTY = Math.ceil(maxTY);
		// Il faut positionner les axes
		for (int i=0;i<axeNb;i++) {
			AxisLayout lay = axisLayouts[i];
			ChartAxis axis = lay.getModel();
			int layoutIdx = lay.getFirstTickOffset();
			if( axis.getOrientation() == AxisOrientation.HORIZONTAL ){
				double startX = plotBounds.getLeft();
				if( layoutIdx == 0 ){
					// Each horizontal axis assigns originX, so with several horizontal axes the
					// one later in the array decides.
					originX = (int)Math.ceil(startX+maxLX);
				}else{
					double maxW = plotBounds.getWidth()-lay.getLabelPadStart()-lay.getLabelPadEnd();
					double totalWidth = lay.getStepSize(maxW)*lay.getFirstTickOffset()+lay.getLabelPadStart();
					// When the offset ticks fit inside the left padding, the padding absorbs them.
					// With maxLX 20, pad 8, step 5 and offset 2, totalWidth is 18, originX is
					// left+20 and maxLX drops to 10, so the plot starts 10 px left of the origin.
					if( totalWidth <= maxLX ){
						originX = (int)Math.ceil(startX+maxLX);
						maxLX -= (totalWidth-lay.getLabelPadStart());
					}else{
						maxLX = lay.getLabelPadStart();
						originX = (int)Math.ceil(startX+totalWidth);
					}
				}
			}else{
				double startY = plotBounds.getBottom();
				double yPos;
				if( layoutIdx == 0 ){
					yPos = startY-maxBY;
				}else{
					// Same reasoning upward from the bottom for vertical axes, measured against
					// the tallest label span.
					double maxH = plotBounds.getHeight()-lay.getLabelPadTop()-lay.getLabelsSpan();
					double totalHeight = lay.getStepSize(maxH)*lay.getFirstTickOffset()+lay.getLabelsSpan();
					if( totalHeight <= maxBY ){
						maxH = plotBounds.getHeight()-lay.getLabelPadTop()-maxBY;
						// The step is recomputed with the final height, since the bottom padding
						// maxBY replaces this axis's own span.
						double usedHeight = lay.computeStepSize(maxH,lay.getTotalTickCount())*lay.getFirstTickOffset();
						yPos = startY-maxBY;
						maxBY -= usedHeight;
					}else{
						yPos = startY-totalHeight;
						maxBY = lay.getLabelsSpan();
					}
				}
				if (axis.isSecondary()){
					yAxisX = (int)Math.ceil(yPos);
				}else{
					xAxisY = (int)Math.ceil(yPos);
				}
			}
		}
		// Paddings were rounded up with ceil, so the int casts lose nothing.
		plotBounds.set( plotBounds.getLeft()+(int)maxLX, plotBounds.getTop()+(int)maxTY, plotBounds.getRight()-(int)maxRX, plotBounds.getBottom()-(int)maxBY );
		// S'assurer que les axes ne dépasse pas la zone de tracé
		adjustBoundsForAxes();
		AxisLayout x = findLayoutById(AxisId.X);
		AxisLayout y = findLayoutById(AxisId.Y);
		AxisLayout y2 = findLayoutById(AxisId.Y2);
		if( x == null || y == null ){
			return false;
		}
		// Scales are computed against the final plotBounds; all conversion methods depend on them.
		xScale =x.getScale( plotBounds );
		yScale = y.getScale( plotBounds );
		y2Scale = y2!=null?y2.getScale( plotBounds ):0;
		// On prépare les renderer
		for (SeriesRenderer r:renderers.values()){
			// Called after the scales are set, so each renderer sees the current layout.
			r.canDraw( state );
		}
		return true;
	}
	
	/**
	 * Trims the plot so its length is an exact number of steps: width 203, step 20 and 11 ticks
	 * give delta 3, so the right edge moves in by 3. Vertical axes move the top down instead,
	 * which keeps the left and bottom anchors fixed. A negative delta enlarges the plot.
	 */
	private final void adjustBoundsForAxes(){
		int axesCount = axisLayouts.length;
		for( int i=0;i<axesCount;i++ ){
	    	AxisLayout layout = axisLayouts[i];
	    	ChartAxis axis = layout.getModel();
	    	int maxSpace = (axis.getOrientation()==AxisOrientation.HORIZONTAL?plotBounds.getWidth():plotBounds.getHeight());
	    	int axeSize  = layout.getStepSize( maxSpace );
			int delta = maxSpace-(axeSize*(layout.getTotalTickCount()-1));
			if( delta != 0 ){
		    	if( axis.getOrientation() == AxisOrientation.HORIZONTAL ) {
	    			plotBounds.setRight(plotBounds.getRight() - delta);
		    	}else{
	    			plotBounds.setTop(plotBounds.getTop() + delta);
		    	}
			}
		}
	}
	
	@Override
	protected void drawContent(Canvas canvas, ChartState state) {
		if( !prepareLayout(state) ){
			return;
		}
		// Grid first, then series, then axes, so axis lines and labels stay on top.
		drawGridLines( canvas, state, plotBounds );
		// On dessine les graphs
		int serieNb = seriesModel.getNbSeries();
		if( serieNb > 0 ){
			boolean clipped = shouldClipPlot();
			if( clipped ) {
				canvas.save();
				canvas.clipRect(
						plotBounds.getLeft(),
						plotBounds.getTop(),
						plotBounds.getRight(),
						plotBounds.getBottom()
				);
			}
			Set<ChartType> types = renderers.keySet();
			for( ChartType type:types ){
				int serieCount = seriesModel.getNbSeriesOfType(type);
				SeriesRenderer r = getRendererFor(type);
				// Les line et area sont tracés à l'envers
				if( type == ChartType.LINE || type == ChartType.AREA ) {
					for (int i =serieCount-1; i>=0 ; i--) {
						int idx = seriesModel.getSeriesIndex(i, type);
						r.drawSeries(canvas, idx, state);
					}
				}else{
					for (int i = 0; i < serieCount; i++) {
						int idx = seriesModel.getSeriesIndex(i, type);
						r.drawSeries(canvas, idx, state);
					}
				}
			}
			if( clipped ){
				canvas.restore();
			}
		}
		// On trace les axes
		drawAxes( canvas, state );
	}

	/**
	 * Clipping is dropped only when a bar or stacked-bar renderer is registered and the X axis
	 * allows overflow. Registered types can include ones kept from earlier layouts.
	 */
	private boolean shouldClipPlot() {
		boolean clipped = true;
		if( renderers.containsKey(ChartType.BAR) || renderers.containsKey(ChartType.STACKED_BAR) ){
			if( seriesModel.getXAxis().allowsOverflow() ) {
				clipped = false;
			}
		}
		return clipped;
	}

	/**
	 * Iterates up to getNbAxes(), which matches the array size set by the last prepareLayout.
	 */
	private final void drawAxes(Canvas canvas, ChartState state){
		// On dessine les axes
		int axesCount = seriesModel.getNbAxes();
		for( int i=0;i<axesCount;i++ ){
	    	AxisLayout layout = axisLayouts[i];
	    	ChartAxis axis = layout.getModel();
	    	if( state.isAxisVisible(axis) ){
	    		// On l'affiche que si l'axis est affichable
		    	layout.draw(canvas, state, bounds, plotBounds,originX, xAxisY,paint,scale);
	    	}
	    }
	}
	
	/**
	 * Vertical lines start at the plot's left edge, one step apart. A line is skipped where it
	 * would cover a visible X axis at originX.
	 */
	private final void drawGridLines(Canvas canvas, ChartState state,Bounds plotBounds) {
		// On dessine les lignes verticales
		if( state.isVerticalGridVisible() ) {
			AxisLayout xAxisLayout = findLayoutById(AxisId.X);
			if( xAxisLayout != null ){
				int maxWidth = xAxisLayout.getAxisLength(plotBounds);
				int nbStep = xAxisLayout.getTotalTickCount();
				int step = xAxisLayout.getStepSize(maxWidth);
				paint.setColor( state.getGridColor().getArgb() );
				int x = plotBounds.getLeft();
				int y0 = plotBounds.getTop();
				int y2 = plotBounds.getBottom();
				TimeScale scale = xAxisLayout.getClusterLayout();
				for (int i = 0; i < nbStep; i++) {
					if( x != originX || !state.isAxisVisible(xAxisLayout.getModel())){
						canvas.drawLine( x, y0, x, y2, paint );
					}
					// With a multi-level time scale the first gap comes from the scale's own
					// offset rather than the regular step.
					if( i == 0 && scale != null && !scale.isSingleLevel() ){
						x += scale.getFirstOffset();
					}else{
						x += step;
					}
				}
				// Without horizontal grid lines, the top and bottom borders are drawn so the grid
				// stays framed.
				if( !state.isHorizontalGridVisible() ){
					canvas.drawLine( plotBounds.getLeft(), plotBounds.getTop(), plotBounds.getRight(), plotBounds.getTop(), paint );
					canvas.drawLine( plotBounds.getLeft(), plotBounds.getBottom(), plotBounds.getRight(), plotBounds.getBottom(), paint );
				}
			}
		}
		if( state.isHorizontalGridVisible() ){
			AxisLayout yAxisLayout = findLayoutById(AxisId.Y);
			if( yAxisLayout != null ){
				int maxHeight = yAxisLayout.getAxisLength(plotBounds);
				int nbStep = yAxisLayout.getTotalTickCount();
				int step = yAxisLayout.getStepSize(maxHeight);
				paint.setColor( state.getGridColor().getArgb() );
				// Horizontal lines climb from the bottom edge, skipping the row of a visible
				// primary Y axis.
				int y = plotBounds.getBottom();
				int x0 = plotBounds.getLeft();
				int x2 = plotBounds.getRight();
				for (int i = 0; i < nbStep; i++) {
					if( y != xAxisY|| !state.isAxisVisible(yAxisLayout.getModel())){
						canvas.drawLine( x0, y, x2, y, paint );
					}
					y-=step;
				}
				if( !state.isVerticalGridVisible() ){
					canvas.drawLine( plotBounds.getLeft(), plotBounds.getTop(), plotBounds.getLeft(), plotBounds.getBottom(), paint );
					canvas.drawLine( plotBounds.getRight(), plotBounds.getTop(), plotBounds.getRight(), plotBounds.getBottom(), paint );
				}
			}
		}
	}
	
	@Override
	protected int getSeriesCount() {
		return seriesModel.getNbSeries();
	}
	
	/**
	 * Time axes place a point by its X value's distance from the axis minimum, truncated to whole
	 * units. Other axes count indices from the first shown one: with a minimum of 3.7 and index 5,
	 * the point is ceil(2*xScale) right of originX.
	 */
	protected int getPixelForIndex( int index ) {
		ChartAxis xAxis = seriesModel.getAxis( AxisId.X );
		if( xAxis.getTimeType() != null ){
			double value = seriesModel.getXValues().getValue(index);
			value = value - xAxis.getMinValue();
			return originX + (int)Math.ceil(((long)value)*xScale);
		}
		// L'index de l'axe
		index = index - valueToIndex(xAxis);
		return originX + (int)Math.ceil(index*xScale);
	}
	
	@Override
	protected ColorSpec getPointColor(int p_idx) {
		return seriesModel.getSeries(p_idx, false).getColor();
	}
	
	@Override
	protected String getCategoryLabel(int idx) {
		return seriesModel.getSeries( idx, false).getLabel();
	}
	
	@Override
	protected void drawExtra(Canvas canvas, int currentIdx, int pointIdx, ChartState state) {
		// Multiple-crosshair mode highlights the point in every series; other modes only in the
		// current one.
		boolean multiCrossHair = getChartMode(state) == CrosshairMode.MULTIPLE_CROSSHAIRS;
		int startIdx = multiCrossHair ? 0 : currentIdx;
		int endIdx = multiCrossHair ? (seriesModel.getNbSeries()-1) : currentIdx;
		boolean alreadyDrawCrosshair = false;
		for (int idx=startIdx;idx<=endIdx;idx++) {
			WDChartSeries y1Serie = seriesModel.getSeries(idx,false);
			if( pointIdx < y1Serie.getNbValues()) {
				PointStyle pointStyle = y1Serie.getPointStyle(pointIdx);
				if (pointStyle == PointStyle.NONE) {
					pointStyle = PointStyle.CIRCLE;
				}
				ChartType serieType = y1Serie.getChartType();
				// Bar points get no marker when bars are the only renderer type; in mixed charts
				// they are marked like the rest.
				if( serieType == ChartType.BAR || serieType == ChartType.STACKED_BAR ) {
					if( renderers.size() == 1 ){
						continue;
					}
				}
				SeriesRenderer r = getRendererFor(serieType);
				// x dans les 32 bits de poids fort, y dans ceux de poids faible
				long pointCoord = r.computePoint(y1Serie.getValueAt(pointIdx), getYAxisMin(y1Serie.isOnSecondaryAxis()),idx,pointIdx,y1Serie.isOnSecondaryAxis());
				int x =(int) (pointCoord>>32);
				int y =(int)pointCoord;
				CrosshairMode mode = getChartMode(state);
				// The crosshair is drawn at most once per call, at the first highlighted point;
				// the horizontal line is drawn only in single-crosshair mode.
				if (!alreadyDrawCrosshair && (mode == CrosshairMode.MULTIPLE_CROSSHAIRS || mode == CrosshairMode.CROSSHAIRS)) {
					paint.setColor(ColorUtils.getDarker(state.getGridColor().getArgb()).getArgb() );
					paint.setStrokeWidth( DensityUtils.LINE_WIDTH );
					paint.setStyle(Paint.Style.STROKE);
					// On dessine les lignes de crosshair
					canvas.drawLine(x, plotBounds.getTop(), x, plotBounds.getBottom(), paint);
					if (!multiCrossHair) {
						// Ligne Horizontale
						canvas.drawLine(plotBounds.getLeft(), y, plotBounds.getRight(), y, paint);
					}
					alreadyDrawCrosshair = true;
				}
				ColorSpec pointFillColorSpec = y1Serie.getPointFillColor(pointIdx);
				ColorSpec pointBorderSpec = null;
				int borderArgb;
				int fillArgb;
				// With an explicit fill, the border is the given border or a darker fill.
				// Otherwise the series color is the border and a lighter shade fills the point.
				if( pointFillColorSpec != null ) {
					pointBorderSpec = y1Serie.getPointBorderColor(pointIdx);
					fillArgb = pointFillColorSpec.getArgb();
					borderArgb =  pointBorderSpec==null?ColorUtils.getDarker(fillArgb).getArgb():pointBorderSpec.getArgb();
				}else{
					borderArgb = y1Serie.getColor().getArgb();
					fillArgb =  ColorUtils.getLighter(borderArgb).getArgb();
				}
				int size = y1Serie.getPointSize(pointIdx,state.getPointScale());
				Path path = new Path();
				addPointShape(path, pointStyle, 2*size, x, y);
				drawPathWithFill(canvas, path, borderArgb, fillArgb, y1Serie.getLineThickness(),255);
			}
		}
	}

	@Override
	public long hitTest(int x, int y,boolean nearestOnly) {
		int serieIdx = -1;
		int pointIdx = -1;
		for (SeriesRenderer r:renderers.values()){
			long value = r.hitTest(x,y,nearestOnly);
			serieIdx = (int)value;
			pointIdx = (int)(value >> 32);
			if( serieIdx >= 0 && pointIdx >= 0 ){
				return value;
			}
		}
		// The mask stops a negative series index from sign-extending over the point index; -1 and
		// -1 pack to -1L.
		return (((long)pointIdx)<<32)|((long)serieIdx&0xFFFFFFFFL);
	}

	@Override
	public int getSeriesIndexAt(int x, int y) {
		int serieIdx = -1;
		for (SeriesRenderer r:renderers.values()){
			serieIdx = r.getSeriesIndexAt(x,y);
			if( serieIdx >= 0 ){
				return serieIdx;
			}
		}
		return -1;
	}

	@Override
	public int getItemIndexAt(int x, int y) {
		int pointIdx = -1;
		for (SeriesRenderer r:renderers.values()){
			pointIdx = r.getItemIndexAt(x,y);
			if( pointIdx >= 0 ){
				return pointIdx;
			}
		}
		return -1;
	}

	@Override
	public boolean positionTooltip(Bounds bounds,int pointIdx,int serieIdx, ChartState state) {
		WDChartSeries y1Serie = seriesModel.getSeries(serieIdx,false);
		ChartType serieType = y1Serie.getChartType();
		SeriesRenderer r = getRendererFor(serieType);
		return r.positionTooltip( bounds,pointIdx,serieIdx, state );
	}

	/**
	 * Returns the renderer registered for the type during prepareLayout.
	 */
	private SeriesRenderer getRendererFor(ChartType serieType) {
		return renderers.get(serieType);
	}

	@Override
	public void release() {
		super.release();
		if( axisLayouts != null ){
			for (int i=0;i<axisLayouts.length;i++){
				AxisLayout ax = axisLayouts[i];
				ax.reset();
			}
			axisLayouts = null;
		}
	}

	/**
	 * Coordinates relative to the plot's top-left corner; unchanged while plotBounds is null.
	 */
	protected final int toLocalY(int y){
		return plotBounds !=null?y-plotBounds.getTop():y;
	}

	protected final int toLocalX(int x){
		return plotBounds !=null?x-plotBounds.getLeft():x;
	}
	/**
	 * Warning text logged when a series type has no dedicated renderer, built once at class load.
	 */
	private static final String debugMessage = decodeString(prepareChars(""));

	// Décodage des chaînes encodées par XOR
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for( int i=0;i<length;i++ ){
			int key;
			switch( i % 5 ){
				case 0:
					key = 118;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if( chars.length < 2 ){
			chars[0] ^= 0xb;
		}
		return chars;
	}
}
