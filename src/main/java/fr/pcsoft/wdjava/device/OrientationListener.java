/*
 * Passes orientation readings to one WDCallback as truncated integers, but only when a watched
 * axis moved more than an integer threshold since the last call. SensorController configures the
 * listener and sets the callback before calling updateRegistration. That method registers when a
 * callback is present and unregisters when it is null. unregister detaches from the sensor and
 * releases the callback. Unlike the accelerometer listener, axes map straight through: values[i]
 * becomes argument i.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDEntier4;

final class OrientationListener implements SensorEventListener
{
	private boolean registered = false;
	private WDCallback callback = null;
	private int sensorDelay = 1;
	private int axisMask = 7;
	/**
	 * Starting at Float.MAX_VALUE makes the first difference on any watched axis far larger than
	 * any int threshold, so the first such event always calls back.
	 */
	private final float[] lastValues = {
		Float.MAX_VALUE,
		 Float.MAX_VALUE,
		 Float.MAX_VALUE};
	private int threshold = 0;

	@Override
	public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {}

	@Override
	public void onSensorChanged(SensorEvent pEvent)
	{
		if ((pEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) && (callback != null))
		{
			boolean hasChanged = false;
			// One slot per declared callback parameter; extra axes are dropped and slots past the
			// third stay null.
			WDEntier4[] args = new WDEntier4[callback.getParameterCount()];
			if ((axisMask & 0x1) == 1)
			{
				if (args.length >= 1) {
					args[0] = (WDEntier4) WDCallback.toInteger((int)pEvent.values[0]);
				}
				// The check uses the float value, while the argument is truncated, so 359.7 is
				// passed as 359.
				hasChanged = Math.abs(lastValues[0] - pEvent.values[0]) > threshold;
			}
			else if (args.length >= 1)
			{
				args[0] = (WDEntier4) WDCallback.toInteger(0);
			}
			if ((axisMask & 0x2) == 2)
			{
				if (args.length >= 2) {
					args[1] = (WDEntier4) WDCallback.toInteger((int)pEvent.values[1]);
				}
				// The comparison binds tighter than |, so this ORs the earlier result with this
				// axis's own test.
				hasChanged = hasChanged | Math.abs(lastValues[1] - pEvent.values[1]) > threshold;
			}
			else if (args.length >= 2)
			{
				args[1] = (WDEntier4) WDCallback.toInteger(0);
			}
			if ((axisMask & 0x4) == 4)
			{
				if (args.length >= 3) {
					args[2] = (WDEntier4) WDCallback.toInteger((int)pEvent.values[2]);
				}
				hasChanged = hasChanged | Math.abs(lastValues[2] - pEvent.values[2]) > threshold;
			}
			else if (args.length >= 3)
			{
				args[2] = (WDEntier4) WDCallback.toInteger(0);
			}
			// The baseline updates only after a call, so small changes accumulate until one axis
			// passes the threshold.
			if (hasChanged)
			{
				callback.execute(args);
				lastValues[0] = pEvent.values[0];
				lastValues[1] = pEvent.values[1];
				lastValues[2] = pEvent.values[2];
			}
		}
	}

	public void setSensorDelay(int paramSensorDelay)
	{
		// Same code mapping as the accelerometer: 1 to NORMAL, 2 to FASTEST, 3 to GAME, and
		// anything else to NORMAL.
		switch (paramSensorDelay)
		{
			case 1:
				sensorDelay = 3;
				break;
			case 2:
				sensorDelay = 0;
				break;
			case 3:
				sensorDelay = 1;
				break;
			default:
				sensorDelay = 3;
		}
	}

	public void setCallback(WDCallback paramCallback)
	{
		callback = paramCallback;
	}

	public void setThreshold(int paramThreshold)
	{
		threshold = paramThreshold;
	}

	public final boolean isRegistered()
	{
		return registered;
	}

	public void setAxisMask(int paramAxisMask)
	{
		axisMask = paramAxisMask;
	}

	/**
	 * A re-registration with a new callback keeps the old baseline; only null and non-null
	 * callbacks change the registration.
	 */
	public void updateRegistration(SensorManager manager)
	{
		if (registered)
		{
			if (callback == null)
			{
				manager.unregisterListener(this, manager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
				registered = false;
			}
		}
		else if (callback != null)
		{
			manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ORIENTATION), sensorDelay);
			registered = true;
		}
	}

	public void unregister()
			throws DeviceException
	{
		// Throws DeviceException when no orientation sensor exists.
		SensorManager manager = SensorController.getOrientationManager();
		if (manager != null)
		{
			manager.unregisterListener(this, manager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
			if (callback != null)
			{
				callback.release();
				callback = null;
			}
		}
	}
}
