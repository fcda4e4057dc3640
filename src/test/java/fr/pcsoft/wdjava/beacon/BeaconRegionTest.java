/*
 * Feeds the detection service by hand with region events and a ranging result for a watched
 * region, and records every call the region's WL procedure receives. The procedure is a reference
 * that stores its parameter arrays, and posted calls run only once the main looper is idled, so
 * the checks come after that. A fixed distance calculator makes one beacon known and the other
 * unknown. Once the region is reset, a new event unwatches it without calling anything.
 */
package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ProcedureReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * A watched region hands its entering and leaving, then the beacons ranged in it (those of unknown distance dropped),
 * to its WL procedure, as the detection service receives them from the beacon library.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconRegionTest
{
	/**
	 * First identifier of both the region and the ranged beacons.
	 */
	private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

	/**
	 * One entry per procedure call, holding its parameter array.
	 */
	private final List<WDObjet[]> calls = new ArrayList<WDObjet[]>();

	/**
	 * The region map and the distance calculator are static, so they are reset to keep this test
	 * from leaking into others.
	 */
	@After
	public void forgetRegions()
	{
		WDBeaconManager.regions.clear();
		Beacon.setDistanceCalculator(null);
	}

	@Test
	public void enteringLeavingAndRangingReachTheProcedure()
	{
		BeaconRegion region = new BeaconRegion("hall", Identifier.parse(UUID), Identifier.fromInt(7), Identifier.fromInt(42), "Hall");
		region.setCallback(WDCallback.create(new ProcedureReference()
		{
			public String getName()
			{
				return "onBeacon";
			}

			public int getParameterCount()
			{
				return 2;
			}

			public WDObjet execute(WDObjet[] parameters)
			{
				calls.add(parameters);
				return null;
			}
		}, -1, true));
		WDBeaconManager.regions.put("hall", region);
		WDBeaconManager.BeaconDetectionService service = Robolectric.setupService(WDBeaconManager.BeaconDetectionService.class);

		// The event code reaches the procedure as its second parameter: 1 first, then 0.
		service.onRegionEvent(region, 1);
		service.onRegionEvent(region, 0);
		// An RSSI below -90 gives -1, an unknown distance; any other gives 1.5.
		Beacon.setDistanceCalculator((txPower, rssi) -> rssi < -90 ? -1.0 : 1.5);
		Beacon near = new Beacon.Builder().setId1(UUID).setId2("7").setId3("42").setRssi(-60).setTxPower(-59).build();
		// With RSSI -100 this beacon's distance is unknown, so it is dropped from the ranging
		// result.
		Beacon unknown = new Beacon.Builder().setId1(UUID).setId2("7").setId3("43").setRssi(-100).setTxPower(-59).build();
		service.didRangeBeaconsInRegion(Arrays.asList(near, unknown), region);
		// Runs the calls the service posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		// Two region events plus one ranging call.
		assertEquals(3, calls.size());
		WDBeaconGroupe groupe = (WDBeaconGroupe) calls.get(0)[0];
		assertEquals(UUID, groupe.getProp(EWDPropriete.PROP_UUID).getString());
		assertEquals(7, groupe.getProp(EWDPropriete.PROP_MAJOR).getInt());
		assertEquals("Hall", groupe.getProp(EWDPropriete.PROP_DESCRIPTION).getString());
		assertEquals(1, calls.get(0)[1].getInt());
		assertEquals(0, calls.get(1)[1].getInt());

		WDTableauSimple detected = (WDTableauSimple) calls.get(2)[0];
		assertEquals(1, detected.getElementCount());
		WDObjet detection = detected.getElementAt(0);
		assertEquals(42, detection.getProp(EWDPropriete.PROP_MINOR).getInt());
		assertEquals(1.5, detection.getProp(EWDPropriete.PROP_DISTANCE).getDouble(), 0.0);
		assertEquals(2, detection.getProp(EWDPropriete.PROP_PROXIMITE).getInt());

		// a region whose procedure is gone is no longer watched
		region.reset();
		// With no procedure left, the event removes the region and calls nothing.
		service.onRegionEvent(region, 1);
		assertFalse(WDBeaconManager.regions.containsKey("hall"));
		assertTrue(calls.size() == 3);
	}
}
