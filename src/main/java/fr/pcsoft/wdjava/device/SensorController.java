/*
 * Static entry points for the device's motion sensors. Each start method gets the SensorManager,
 * which throws DeviceException if the sensor is missing. With a non-empty callback reference, it
 * creates the listener if needed, configures it and wraps the reference in a WDCallback. It then
 * hands the callback, or null, to the listener and updates its registration, dropping the listener
 * once it is no longer registered. readOrientationAxis does a one-shot read through
 * SensorReadTask, which shares the sensorListener field. release stops every listener, and an
 * ApplicationHook is added to AppContext when the class loads.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;

public class SensorController
{
	/**
	 * Set by SensorReadTask when it registers; readOrientationAxis unregisters and clears it
	 * afterwards.
	 */
	static SensorEventListener sensorListener	= null;

	/**
	 * Index 1 is the system service name passed to getSystemService; indexes 0, 2 and 3 are
	 * message keys for the thrown errors.
	 */
	private static final String[] lookupStrings	= new String[] {
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};
	private static ShakeSensorListener accelerometer = null;
	private static AccelerometerListener accelerometerListener = null;
	private static OrientationListener orientationTracker = null;

	static 
	{
		// Runs once, when the class is first loaded.
		AppContext.getInstance().addListener(new ApplicationHook());
	}

	static SensorManager getAccelerometerManager() throws DeviceException
	{
		// The catch rethrows the same exception, so a missing accelerometer reaches the caller
		// unchanged.
		SensorManager manager = (SensorManager)AppContext.getInstance().getSystemService(lookupStrings[1]);
		try
		{
			if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
				throw new DeviceException(Messages.getMessage(lookupStrings[0], new String[0]));
			}
		}
		catch (DeviceException e)
		{
			throw e;
		}

		return manager;
	}

	static SensorManager getOrientationManager() throws DeviceException
	{
		SensorManager manager = (SensorManager)AppContext.getInstance().getSystemService(lookupStrings[1]);
		try
		{
			if (manager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
				throw new DeviceException(Messages.getMessage(lookupStrings[3], new String[0]));
			}
		}
		catch (DeviceException e)
		{
			throw e;
		}

		return manager;
	}

	/**
	 * Stops the shake, threshold and orientation listeners in that order. A DeviceException from
	 * one skips the rest and leaves their fields set.
	 */
	public static final void release() throws DeviceException
	{
		try
		{
			if (accelerometer != null)
			{
				accelerometer.release();
				accelerometer = null;
			}
		}
		catch (DeviceException e)
		{
			throw e;
		}
		try
		{
			if (accelerometerListener != null)
			{
				accelerometerListener.unregister();
				accelerometerListener = null;
			}
		}
		catch (DeviceException e)
		{
			throw e;
		}
		try
		{
			if (orientationTracker != null)
			{
				orientationTracker.unregister();
				orientationTracker = null;
			}
		}
		catch (DeviceException e)
		{
			throw e;
		}
	}

	static final void releaseAll() throws DeviceException { release(); }

	/**
	 * onShake picks which of the shake listener's two callback slots receives the callback; an
	 * empty reference clears only that slot.
	 */
	public static final void startAccelerometer(CallbackReference callbackRef, int threshold, int minDuration, int holdDuration, boolean onShake) throws DeviceException {
		SensorManager manager = getAccelerometerManager();
		WDCallback callback = null;
		// An empty callback reference means stop: callback stays null and no new listener is
		// created.
		if (!callbackRef.toString().equals(""))
		{
			if (accelerometer == null) {
				accelerometer = new ShakeSensorListener();
			}
			accelerometer.setMinDuration(minDuration);
			accelerometer.setHoldDuration(holdDuration);
			accelerometer.setThreshold(threshold);
			callback = WDCallback.create(callbackRef, -1, true);
		}
		if (accelerometer != null)
		{
			if (onShake) {
				accelerometer.setShakeCallback(callback);
			} else {
				accelerometer.setShakeEndCallback(callback);
			}
			accelerometer.updateRegistration(manager);
			// Dropping an unregistered listener means the next start builds a fresh one with fresh
			// settings.
			if (!accelerometer.isRegistered()) {
				accelerometer = null;
			}
		}
	}

	/**
	 * The axis mask, delay code and threshold are applied only when a callback is given; stopping
	 * keeps the previous settings until the listener is dropped.
	 */
	public static final void startAccelerometerThreshold(CallbackReference callbackRef, int axisMask, int sensorDelay, double threshold) throws DeviceException {
		SensorManager manager = getAccelerometerManager();
		WDCallback callback = null;
		if (!callbackRef.toString().equals(""))
		{
			if (accelerometerListener == null) {
				accelerometerListener = new AccelerometerListener();
			}
			accelerometerListener.setAxisMask(axisMask);
			accelerometerListener.setSensorDelay(sensorDelay);
			accelerometerListener.setThreshold(threshold);
			callback = WDCallback.create(callbackRef, -1, true);
		}
		// With no listener and an empty reference, nothing happens.
		if (accelerometerListener != null)
		{
			accelerometerListener.setCallback(callback);
			accelerometerListener.updateRegistration(manager);
			if (!accelerometerListener.isRegistered()) {
				accelerometerListener = null;
			}
		}
	}

	public static final void startOrientation(CallbackReference callbackRef, int axisMask, int sensorDelay, int threshold) throws DeviceException {
		SensorManager manager = getOrientationManager();
		WDCallback callback = null;
		if (!callbackRef.toString().equals(""))
		{
			if (orientationTracker == null) {
				orientationTracker = new OrientationListener();
			}
			orientationTracker.setAxisMask(axisMask);
			orientationTracker.setSensorDelay(sensorDelay);
			orientationTracker.setThreshold(threshold);
			callback = WDCallback.create(callbackRef, -1, true);
		}
		if (orientationTracker != null)
		{
			orientationTracker.setCallback(callback);
			orientationTracker.updateRegistration(manager);
			if (!orientationTracker.isRegistered()) {
				orientationTracker = null;
			}
		}
	}

	// Reads a single value of the given orientation axis through a task,
	// then removes the temporary listener registered by that task.
	public static final int readOrientationAxis(int axis)
		throws DeviceException
	{
		// Fails early with DeviceException when the device has no orientation sensor.
		SensorManager manager = getOrientationManager();
		AsyncTask2 task = new SensorReadTask(axis, manager);
		int value = 0;
		try
		{
			task.execute(0, "", 0);
		}
		catch (Exception e)
		{
			// Any failure during execute is wrapped in a DeviceException carrying the original
			// message.
			throw new DeviceException(Messages.getMessage(lookupStrings[2], new String[0]), e.getMessage());
		}
		finally
		{
			// Runs on success and failure alike, so the temporary listener never stays registered
			// after this call.
			if (sensorListener != null)
			{
				manager.unregisterListener(sensorListener, manager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
				sensorListener = null;
			}
		}
		// If the task published nothing, the result is null and the method returns 0.
		Integer result = (Integer)task.getResult();
		if (result != null) {
			value = result;
		}
		return value;
	}

	/**
	 * Uses the same position-mod-5 XOR scheme with this class's keys, rebuilding lookupStrings in
	 * place.
	 */
	private static String decode(char[] s)
	{
		int i = 0;
		int length = s.length;
		for (; length > i; i ++)
		{
			char c = s[i];
			switch (i % 5)
			{
				case 0:
				{
					c ^= 111;
					break;
				}
				case 1:
				{
					c ^= 46;
					break;
				}
				case 2:
				{
					c ^= 122;
					break;
				}
				case 3:
				{
					c ^= 9;
					break;
				}
				default:
				{
					c ^= 68;
					break;
				}
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 68;
		}
		return chars;
	}
}
