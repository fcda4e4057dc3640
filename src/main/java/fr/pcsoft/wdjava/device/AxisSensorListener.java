/*
 * Takes one orientation reading for its owning SensorReadTask. Axis code 1, 2 or 4 selects
 * values[0], [1] or [2], truncated to int, and the task is then finished.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class  AxisSensorListener implements SensorEventListener
{
	final SensorReadTask task;

	AxisSensorListener( SensorReadTask owner )
	{
		task = owner;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (!task.isFinished())
		{
			switch (task.axis)
			{
				case 1:
					task.publishResult(new Integer((int)event.values[0]));
					break;
				case 2:
					task.publishResult(new Integer((int)event.values[1]));
					break;
				case 4:
					task.publishResult(new Integer((int)event.values[2]));
					break;
			}
			// Runs for any axis code, so an unknown code ends the task with no result; later
			// events are ignored through isFinished.
			task.finish();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
