/*
 * One-shot read task. onExecute creates an AxisSensorListener for this task, stores it in
 * SensorController.sensorListener so the caller can unregister it, and registers it for the
 * orientation sensor. The listener hands back the value through publishResult.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;

final class SensorReadTask extends AsyncTask2
{
	final int axis;
	final SensorManager sensorManager;

	@Override
	protected void onExecute()
	{
		SensorController.sensorListener = new AxisSensorListener(this);
		int i = 0;
		// The delay is 0 (FASTEST) by default and 1 (GAME) only on a Nexus 5 running Marshmallow.
		if ((PlatformUtils.isDeviceModel(DeviceModel.NEXUS_5)) && 
				(PlatformUtils.isAndroidVersion(AndroidVersion.MARSHMALLOW))) {
			i = 1;
		}
		sensorManager.registerListener(SensorController.sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), i);
	}

	// Lets the listener store a result through the protected setter.
	void publishResult(Object value)
	{
		setResult(value);
	}

	SensorReadTask(int axis, SensorManager manager)
	{
		this.axis = axis;
		sensorManager = manager;
	}
}
