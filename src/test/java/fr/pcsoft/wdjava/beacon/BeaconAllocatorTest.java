/*
 * Builds WL arrays with the beacon group and detection allocators and checks that slots and
 * factory results come out empty: no UUID, minor or description, and a detection with a negative
 * distance and proximity 0.
 */
package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * The beacon allocators fill WL arrays with empty beacon groups and detections (WL type 111), and the factories make
 * the same empty values: no identifiers, and a detection whose distance is unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAllocatorTest
{
	@Test
	public void allocatorsAndFactoriesMakeEmptyBeaconValues()
	{
		BeaconGroupeAllocator groupeAllocator = new BeaconGroupeAllocator();
		// Two slots, both filled by the allocator.
		WDTableauSimple groupes = new WDTableauSimple(1, new int[] {2}, 0, groupeAllocator);
		assertEquals(2, groupes.getElementCount());
		assertTrue(groupes.getElementAt(1) instanceof WDBeaconGroupe);
		assertEquals("", groupes.getElementAt(1).getProp(EWDPropriete.PROP_UUID).getString());
		// Both allocators report the same WL type, 111.
		assertEquals(111, groupeAllocator.getTypeWL());

		BeaconInfoAllocator infoAllocator = new BeaconInfoAllocator();
		WDTableauSimple infos = new WDTableauSimple(1, new int[] {1}, 0, infoAllocator);
		// The exact class is compared, so a subclass would not pass.
		assertSame(WDBeaconInfoDetection.class, infos.getElementAt(0).getClass());
		assertEquals(111, infoAllocator.getTypeWL());

		WDBeaconGroupe groupe = new BeaconGroupeFactory().create();
		assertEquals(0, groupe.getProp(EWDPropriete.PROP_MINOR).getInt());
		assertEquals("", groupe.getProp(EWDPropriete.PROP_DESCRIPTION).getString());
		WDObjet detection = new BeaconInfoFactory().create();
		// A negative distance marks a distance that is unknown.
		assertTrue(detection.getProp(EWDPropriete.PROP_DISTANCE).getDouble() < 0);
		assertEquals(0, detection.getProp(EWDPropriete.PROP_PROXIMITE).getInt());
	}
}
