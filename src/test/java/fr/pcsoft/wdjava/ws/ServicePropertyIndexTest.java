/*
 * Reads ServicePropertyIndex.switchIndex, one slot per EWDPropriete ordinal, and checks the case
 * numbers of the client properties.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.EWDPropriete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ..Adresse, ..Port and ..IgnoreErreur of a web-service client each switch to their own case, and no entity
 * property reaches the client's cases.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePropertyIndexTest
{
	@Test
	public void clientPropertiesSwitchToTheirCases()
	{
		int[] index=ServicePropertyIndex.switchIndex;
		assertEquals(EWDPropriete.values().length,index.length);
		assertEquals(1,index[EWDPropriete.PROP_ADRESSE.ordinal()]);
		assertEquals(2,index[EWDPropriete.PROP_PORT.ordinal()]);
		assertEquals(3,index[EWDPropriete.PROP_IGNOREERREUR.ordinal()]);
		// ..Existe and ..Occurrence, which the entity index handles, get 0 here, the slot for a
		// property with no case of its own.
		assertEquals(0,index[EWDPropriete.PROP_EXISTE.ordinal()]);
		assertEquals(0,index[EWDPropriete.PROP_OCCURRENCE.ordinal()]);
	}
}
