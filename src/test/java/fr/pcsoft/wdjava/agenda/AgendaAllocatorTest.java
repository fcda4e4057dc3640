/*
 * Builds one-dimensional WL arrays with the agenda and appointment allocators and checks that each
 * slot holds a new calendar object: an invalid agenda, or an appointment whose event id is -1.
 */
package fr.pcsoft.wdjava.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rdv.RendezVousAllocator;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * The typed arrays that the calendar queries return are filled by the agenda and appointment allocators with new,
 * empty WL objects: an agenda not read from the device, an appointment with no native event.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaAllocatorTest
{
	@Test
	public void queryArraysAreFilledWithNewCalendarObjects()
	{
		// An array of two elements, both made by the allocator.
		WDTableauSimple agendas = new WDTableauSimple(1, new int[] {2}, 0, new AgendaAllocator());
		assertEquals(2, agendas.getElementCount());
		assertTrue(agendas.getElementAt(1) instanceof WDAgenda);
		assertFalse(((WDAgenda) agendas.getElementAt(1)).isValid());
		assertTrue(new WDAgendaFactory().create() instanceof WDAgenda);

		// After position 2 is set on an array created empty, index 0 holds a WDRendezVous with no
		// native event.
		WDTableauSimple rdvs = new WDTableauSimple(1, new int[] {0}, 0, new RendezVousAllocator());
		rdvs.setElement(2, new WDRendezVous());
		assertTrue(rdvs.getElementAt(0) instanceof WDRendezVous);
		assertEquals(-1L, ((WDRendezVous) rdvs.getElementAt(0)).getEventId());
	}
}
