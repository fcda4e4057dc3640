/*
 * Keeps the zones under detection in a static map keyed by unique id, and runs the detection in a
 * bound Android service. startDetection stores the zone with its procedure, then asks the service
 * to monitor and range it. The service sends enter and exit events to the main thread through a
 * broadcast, and hands beacon lists straight to the zone found in the map. The map is shared
 * between callers and library callbacks, so every access holds its lock.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.allocation.InstanceFactory;
import fr.pcsoft.wdjava.core.application.AppContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Détection des beacons : les zones suivies (par identifiant) et le service lié qui reçoit de la bibliothèque de
 * détection les entrées, sorties et beacons détectés de chaque zone et les passe à la procédure de la zone.
 */
public class WDBeaconManager
{
	static final Map<String, BeaconRegion> regions = new HashMap<String, BeaconRegion>();
	static BeaconDetectionService detectionService = null;
	static BeaconServiceConnection serviceConnection = null;

	/**
	 * Suit la zone : son entrée, sa sortie et les beacons détectés sont passés à la procédure.
	 */
	public static void startDetection(BeaconRegion region, WDCallback callback) throws Exception
	{
		// The procedure is attached before the zone appears in the map, so any callback that finds
		// the zone also finds its procedure.
		region.setCallback(callback);
		synchronized (regions) {
			regions.put(region.getUniqueId(), region);
		}
		getDetectionService().startDetection(region);
	}

	public static void stopDetection(String regionId)
	{
		BeaconRegion region;
		synchronized (regions) {
			// The zone is removed before the library is told to stop. Events still arriving for it
			// then find nothing in the map and are ignored. An unknown id does nothing.
			region = regions.remove(regionId);
		}
		if (region != null) {
			// If no service is set yet, the library has nothing to stop and only the zone is
			// reset.
			if (detectionService != null) {
				detectionService.stopDetection(region);
			}
			region.reset();
		}
	}

	// Lie le service de détection (une fois) et le renvoie
	static synchronized BeaconDetectionService getDetectionService() throws Exception
	{
		// The class lock means two zones started at the same time create only one connection. A
		// connection is created only while no service is set.
		if (detectionService == null) {
			serviceConnection = new BeaconServiceConnection();
			serviceConnection.execute(0, "", 0);
		}
		return detectionService;
	}

	public static class BeaconDetectionService extends Service implements MonitorNotifier, RangeNotifier
	{
		/**
		 * The class name serves as the broadcast action for this service's region events.
		 */
		static final String ACTION_REGION_EVENT = BeaconDetectionService.class.getName();

		private BeaconManager beaconManager = null;
		private BeaconPowerSaver powerSaver = null;
		private RestartScheduler restartScheduler = null;

		@Override
		public IBinder onBind(Intent intent)
		{
			return new BeaconBinder(this);
		}

		void startDetection(BeaconRegion region)
		{
			// The library manager, power saver and restart scheduler are created once, for the
			// first zone. The service registers itself as both the monitor and the range notifier,
			// and later zones reuse all of these.
			if (beaconManager == null) {
				beaconManager = BeaconManager.getInstanceForApplication(this);
				beaconManager.addMonitorNotifier(this);
				beaconManager.addRangeNotifier(this);
				powerSaver = new BeaconPowerSaver(this, getApplicationContext());
				restartScheduler = new RestartScheduler(this);
				AppContext.getInstance().addListener(restartScheduler);
			}
			// Monitoring reports entering and leaving the zone, and ranging reports the beacons
			// seen in it. Both are started for every zone and stopped together in stopDetection.
			beaconManager.startMonitoring(region);
			beaconManager.startRangingBeacons(region);
		}

		// L'application est retirée sans avoir été fermée : la détection est relancée plus tard
		@Override
		public void onTaskRemoved(Intent rootIntent)
		{
			// Nothing is scheduled if detection was never started in this service.
			if (restartScheduler != null) {
				restartScheduler.onTerminate();
			}
		}

		void stopDetection(BeaconRegion region)
		{
			if (beaconManager != null) {
				beaconManager.stopRangingBeacons(region);
				beaconManager.stopMonitoring(region);
			}
		}

		// Entrée (1) ou sortie (0) d'une zone suivie : appel de sa procédure ; une zone sans procédure n'est plus suivie
		void onRegionEvent(BeaconRegion region, int event)
		{
			try {
				// Event 1 is an entry and any other value is an exit, matching the codes that
				// postRegionEvent is given.
				if (event == 1) {
					region.notifyEnter();
				}
				else {
					region.notifyExit();
				}
			}
			catch (RegionException e) {
				WDBeaconManager.stopDetection(region.getUniqueId());
			}
		}

		// L'application repasse au premier plan : les procédures des zones restaurées sont retrouvées par leur nom
		void onApplicationResumed()
		{
			synchronized (regions) {
				for (BeaconRegion region : regions.values()) {
					region.getCallback();
				}
			}
		}

		@Override
		public void didEnterRegion(Region region)
		{
			postRegionEvent(region, 1);
		}

		@Override
		public void didExitRegion(Region region)
		{
			postRegionEvent(region, 0);
		}

		@Override
		public void didDetermineStateForRegion(int state, Region region)
		{
		}

		// L'événement est passé au thread principal par une diffusion que reçoit un BeaconEventReceiver à usage unique
		private void postRegionEvent(Region region, int event)
		{
			Context context = getApplicationContext();
			// A new receiver is registered for each event. The intent carries only the zone's
			// unique id and the event code, so the zone is looked up again on receipt.
			BeaconEventReceiver receiver = new BeaconEventReceiver(this);
			// From Android 13 the receiver is registered as not exported. The broadcast is also
			// addressed to this package, so only this application receives it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, new IntentFilter(ACTION_REGION_EVENT), Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				context.registerReceiver(receiver, new IntentFilter(ACTION_REGION_EVENT));
			}
			context.sendBroadcast(BeaconEventReceiver.createIntent(region.getUniqueId(), event).setAction(ACTION_REGION_EVENT)
				.setPackage(context.getPackageName()));
		}

		@Override
		public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region)
		{
			BeaconRegion regionWD;
			synchronized (regions) {
				// Library regions are matched to WL zones by unique id. For a zone stopped in the
				// meantime nothing is found, and the beacons are dropped.
				regionWD = regions.get(region.getUniqueId());
			}
			if (regionWD != null) {
				// One detection object is built per beacon, and all of them go to the zone in a
				// single list. An empty collection gives an empty list.
				InstanceFactory<WDBeaconInfoDetection> factory = new BeaconInfoFactory();
				List<WDBeaconInfoDetection> detections = new ArrayList<WDBeaconInfoDetection>(beacons.size());
				for (Beacon beacon : beacons) {
					WDBeaconInfoDetection detection = factory.create();
					detection.set(beacon);
					detections.add(detection);
				}
				regionWD.handleBeacons(detections);
			}
		}
	}
}
