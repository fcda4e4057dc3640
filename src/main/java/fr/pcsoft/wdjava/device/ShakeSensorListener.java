/*
 * Detects shakes from accelerometer events. Each event's change in summed axes over the elapsed
 * time gives a speed. Speed above the threshold for at least minDuration ms fires the shake
 * callback once, and speed staying below it for holdDuration ms ends the shake and fires the end
 * callback with the shake's length. updateRegistration must be called after callbacks are set or
 * cleared, to attach or detach the listener; release unregisters it and releases both callbacks.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

final class ShakeSensorListener implements SensorEventListener
{
	private boolean 		registered = false;
	private WDCallback		shakeCallback = null;
	private WDCallback		shakeEndCallback = null;	
	private int				threshold = 500;
	/**
	 * Index 0 holds when fast motion began, and later when the shake was signalled; index 1 holds
	 * when calm began during a shake; 0 means unset.
	 */
	private final long[]	timestamps = new long[]{0,0};
	private int				minDuration = 100;
	private int				holdDuration = 100;
	private boolean			shaking = false;
	/**
	 * Axes of the previous reading; -1 for each axis after construction or reset.
	 */
	private float[]			lastValues = new float[] { -1, -1, -1 };
	private long			lastTimestamp = 0;
	
	public void onSensorChanged(SensorEvent event)
	{
		if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
		{
			 // Event timestamps are in nanoseconds, so dividing by 1,000,000 gives milliseconds.
			 final long ms = event.timestamp/1000000;
			 final long timeInterval = ms-lastTimestamp;
			 
			 final float sum = event.values[0]+event.values[1]+event.values[2];
			 
			 // Example: sums of 9.8 then 12.8 read 50 ms apart give 3/50*10000 = 600, above the
			 // default threshold of 500.
			 float speed = Math.abs(sum-lastValues[0]-lastValues[1]-lastValues[2])/timeInterval*10000;
			 
			 if(speed > threshold)
			 {
				   
			      if(timestamps[0]==0) timestamps[0] = ms;
			      
			      // The shaking flag makes the callback fire once per shake, and timestamps[0] is
			      // moved to the firing time so the end duration counts from there.
			      if(!shaking && ms-timestamps[0] >= minDuration )
			      {
	 		    	  timestamps[0] = ms;
	 		    	  
	 		          if( shakeCallback!=null)
	 		        	  shakeCallback.execute();
	 		          
	 		          shaking = true;
			      }
			      
			      // Any fast reading cancels a pending end, so calm must last holdDuration without
			      // a break.
			      timestamps[1] = 0;
			 }
			 else
			 {
				 if(shaking)
				 {
					 if(timestamps[1]==0) timestamps[1] = ms;
					 
					 if(ms-timestamps[1] >= holdDuration)
					 {
					      if(shakeEndCallback != null)
					      {
					    	  // The duration in ms is passed only if the callback declares at
					    	  // least one parameter; any further slots in the array stay null.
					    	  int paramCount = shakeEndCallback.getParameterCount();
					    	  WDObjet[] params = new WDObjet[paramCount];
					    	  if( paramCount >= 1 )
					    		  params[0] = WDCallback.createParameter(ms-timestamps[0]);
					    	  shakeEndCallback.execute(params);
					    	  
					      }
					      shaking = false;
					      timestamps[0] = 0;
					      timestamps[1] = 0;
					 }
				 }
				 else
				 {
				      // Outside a shake, a slow reading restarts the minDuration count.
				      timestamps[0] = 0;
				 }
			 }
			 
 			 lastValues[0] = event.values[0];
 			 lastValues[1] = event.values[1];
 			 lastValues[2] = event.values[2];
 			 lastTimestamp = ms;		
		}
	}

	public final boolean isRegistered()
	{
		return registered;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	
	public void release()
	throws DeviceException
	{
		SensorManager sensorMgr = SensorController.getAccelerometerManager();
		if( sensorMgr != null )
		{
			sensorMgr.unregisterListener(this,sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			if( shakeCallback != null )
			{
				shakeCallback.release();
				shakeCallback = null;
			}
			if( shakeEndCallback != null )
			{
				shakeEndCallback.release();
				shakeEndCallback = null;
			}
		}
	}
	
	public void setHoldDuration(int holdDuration)
	{
		this.holdDuration = holdDuration;
	}
	
	public void setMinDuration(int minDuration)
	{
		this.minDuration = minDuration;
	}
	
	public void setShakeCallback(WDCallback callback)
	{
		this.shakeCallback = callback;
	}
	
	public void setShakeEndCallback(WDCallback callback)
	{
		this.shakeEndCallback = callback;
	}
	
	
	private void reset()
	{
		shaking = false;
		lastTimestamp = 0;
		lastValues = new float[] { -1, -1, -1 };
	}
		
	/**
	 * Registers at UI delay when a callback exists and the listener is not registered, and
	 * unregisters when both callbacks are null. Otherwise it only clears the motion state, so the
	 * next speed is computed from a fresh baseline.
	 */
	public void updateRegistration(SensorManager sensorMgr)
	{
		if( registered )
		{
			// Sensor déjà enregistré
			if( shakeCallback == null && shakeEndCallback==null )
			{
				// Il n'y a plus de callback enregistré => on peut dérégistrer le callback
				sensorMgr.unregisterListener(this,sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
				registered = false;
			}
			else
			{
				// On nettoie les données
				reset();				
			}
		}
		else
		{
			// Sensor non enregistré
			if( shakeCallback != null || shakeEndCallback != null)
			{
				// Il y a des nouveaux callback à enregistré => on enregistre on les attachent au sensor
				sensorMgr.registerListener(this,sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
				registered = true;
			}			
		}
	}
	
	public void setThreshold(int threshold)
	{
		// Clamps to 0..2000; for example 2500 becomes 2000 and -3 becomes 0.
		this.threshold = Math.max(0,Math.min(2000,threshold));
	}
}
