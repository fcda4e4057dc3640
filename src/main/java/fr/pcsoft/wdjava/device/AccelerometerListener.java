/*
 * Forwards accelerometer readings to one WDCallback, but only when a selected axis has moved more
 * than a threshold since the last reading passed on. SensorController sets the axis mask, delay
 * and threshold, then the callback, then calls updateRegistration. updateRegistration registers
 * with the SensorManager when a callback is set and unregisters when it is null. unregister
 * detaches from the sensor and releases the callback.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDReel;

final class AccelerometerListener implements SensorEventListener
{
	private boolean registered = false;
	private WDCallback callback = null;
	/**
	 * Holds an Android SensorManager delay constant, not the caller's code; 1 is
	 * SENSOR_DELAY_GAME.
	 */
	private int sensorDelay = 1;
	/**
	 * Bit mask of watched axes; 7 sets all three bits.
	 */
	private int axisMask = 7;
	/**
	 * Values last passed to the callback, indexed like event.values; compared against each new
	 * event.
	 */
	private float[] lastValues = { -1.0F, -1.0F, -1.0F };
	private double threshold = 0.0D;

	public void updateRegistration(SensorManager manager)
	{
		if (registered)
		{
			if (callback == null)
			{
				manager.unregisterListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
				registered = false;
			}
			else
			{
				// When already registered with a callback, only the comparison baseline is reset
				// to -1 on each axis.
				lastValues = new float[] { -1.0F, -1.0F, -1.0F };
			}
		}
		else if (callback != null)
		{
			manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);

			registered = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) && (callback != null))
		{
			boolean hasChanged = false;
			// Sized to the callback's declared parameter count, so axes beyond it are dropped and
			// any slots past the third stay null.
			WDReel[] args = new WDReel[callback.getParameterCount()];
			// Axes are passed in reverse order: bit 1 sends values[2] as the first argument, and
			// bit 4 sends values[0] as the third.
			if ((axisMask & 0x1) == 1)
			{
				if (args.length >= 1) {
					args[0] = (WDReel) WDCallback.toReal(event.values[2]);
				}
				hasChanged = Math.abs(lastValues[2] - event.values[2]) > threshold;
			}
			else if (args.length >= 1)
			{
				// An unwatched axis still fills its argument with 0 but never counts toward a
				// change.
				args[0] = (WDReel) WDCallback.toReal(0.0D);
			}
			if ((axisMask & 0x2) == 2)
			{
				if (args.length >= 2) {
					args[1] = (WDReel) WDCallback.toReal(event.values[1]);
				}
				hasChanged = hasChanged | (Math.abs(lastValues[1] - event.values[1]) > threshold);
			}
			else if (args.length >= 2)
			{
				args[1] = (WDReel) WDCallback.toReal(0.0D);
			}
			if ((axisMask & 0x4) == 4)
			{
				if (args.length >= 3) {
					args[2] = (WDReel) WDCallback.toReal(event.values[0]);
				}
				hasChanged = hasChanged | (Math.abs(lastValues[0] - event.values[0]) > threshold);
			}
			else if (args.length >= 3)
			{
				args[2] = (WDReel) WDCallback.toReal(0.0D);
			}
			// The baseline moves only after a call, so small drifts add up. With threshold 0.5 and
			// baseline 1.0, a reading of 1.3 is skipped and a later 1.6 fires.
			if (hasChanged)
			{
				callback.execute(args);
				lastValues[0] = event.values[0];
				lastValues[1] = event.values[1];
				lastValues[2] = event.values[2];
			}
		}
	}

	public void setCallback(WDCallback paramCallback)
	{
		callback = paramCallback;
	}

	public void setThreshold(double newThreshold)
	{
		threshold = newThreshold;
	}

	public void setSensorDelay(int delay)
	{
		// Maps caller codes to SensorManager constants: 1 gives NORMAL (3), 2 gives FASTEST (0), 3
		// gives GAME (1), and anything else gives NORMAL.
		switch (delay)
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

	public void setAxisMask(int mask)
	{
		axisMask = mask;
	}

	public final boolean isRegistered()
	{
		return registered;
	}

	public void unregister()
			throws DeviceException
	{
		// Throws DeviceException when the device has no accelerometer, before any state is
		// changed.
		SensorManager manager = SensorController.getAccelerometerManager();
		if (manager != null)
		{
			manager.unregisterListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			registered = false;
			if (callback != null)
			{
				callback.release();
				callback = null;
			}
		}
	}
}
