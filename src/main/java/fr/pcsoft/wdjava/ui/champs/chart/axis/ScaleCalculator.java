/*
 * Declares what a chart scale answers about a screen point: the item, series or hit under it, and
 * where a tooltip goes.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.utils.Bounds;

public interface ScaleCalculator
{
	int getItemIndexAt( int x , int y );

	long hitTest( int x , int y , boolean nearestOnly );

	boolean positionTooltip( Bounds tooltipBounds , int pointIndex , int seriesIndex , ChartState state );

	int getSeriesIndexAt( int x , int y );

}
