package fr.pcsoft.wdjava.ui.champs.chart.axis;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartState;
import fr.pcsoft.wdjava.ui.utils.Bounds;

public interface ScaleCalculator
{
	int computeStep( int range , int stepSize );

	long computeMillis( int range , int stepSize , boolean timed );

	boolean drawSegment( Bounds cache , int offset , int size , ChartState state );

	int computeOffset( int range , int stepSize );

}
