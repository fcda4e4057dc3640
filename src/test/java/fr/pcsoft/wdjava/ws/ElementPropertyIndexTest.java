/*
 * Reads ElementPropertyIndex.switchIndex, which maps each EWDPropriete ordinal to a case number.
 * It also asks an XSD entity built on no node for its ..Existe and ..Occurrence.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ..Existe, ..Type and ..Occurrence of an XSD entity each switch to their own case; an entity without value neither
 * exists nor occurs.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementPropertyIndexTest
{
	@Test
	public void entityPropertiesSwitchToTheirCases()
	{
		int[] index=ElementPropertyIndex.switchIndex;
		// There is one slot per enum value, so any ordinal can index the array. 0 marks a property
		// with no case of its own, here ..Adresse.
		assertEquals(EWDPropriete.values().length,index.length);
		assertEquals(1,index[EWDPropriete.PROP_EXISTE.ordinal()]);
		assertEquals(2,index[EWDPropriete.PROP_TYPE.ordinal()]);
		assertEquals(3,index[EWDPropriete.PROP_OCCURRENCE.ordinal()]);
		assertEquals(0,index[EWDPropriete.PROP_ADRESSE.ordinal()]);

		// The cast picks the constructor overload that takes an AbstractNode.
		WDWSEntiteXSD absent=new WDWSEntiteXSD(null,(AbstractNode)null);
		assertFalse(absent.getProp(EWDPropriete.PROP_EXISTE).getBoolean());
		assertEquals(0,absent.getProp(EWDPropriete.PROP_OCCURRENCE).getInt());
	}
}
