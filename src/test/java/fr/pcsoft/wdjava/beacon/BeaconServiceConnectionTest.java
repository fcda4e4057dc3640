/*
 * Binds the detection service through the manager: the service's binder is registered for
 * bindService, getDetectionService waits on another thread while the main looper delivers the
 * connection, and the manager then keeps the service and drops the connection.
 */
package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detection service is bound through BeaconServiceConnection: its binder hands the service over, the waiting
 * caller gets it, and the manager keeps it (the connection is done with).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceConnectionTest
{
	@After
	public void unbind()
	{
		// Static state, cleared so that the next test binds anew.
		WDBeaconManager.detectionService = null;
	}

	@Test
	public void bindingHandsTheServiceToTheManager() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		WDBeaconManager.BeaconDetectionService service = Robolectric.setupService(WDBeaconManager.BeaconDetectionService.class);
		// Makes bindService on the application connect to this service's binder.
		shadowOf(application).setComponentNameAndServiceForBindService(
			new ComponentName(application, WDBeaconManager.BeaconDetectionService.class), service.onBind(new Intent()));

		// the manager is called from a WL thread and waits while the main thread delivers the connection
		FutureTask<WDBeaconManager.BeaconDetectionService> binding = new FutureTask<>(WDBeaconManager::getDetectionService);
		// Runs on another thread because getDetectionService waits for the connection, which only
		// arrives while the test thread idles the main looper; calling it here would block.
		new Thread(binding).start();
		// Idles the main looper up to 500 times, 10 ms apart, which is about 5 seconds at most.
		for (int i = 0; i < 500 && !binding.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertSame(service, binding.get(1, TimeUnit.SECONDS));
		// The connection is cleared once the service has been handed over.
		assertNull(WDBeaconManager.serviceConnection);
		// A second call returns the kept service without binding again.
		assertSame(service, WDBeaconManager.getDetectionService());
	}
}
