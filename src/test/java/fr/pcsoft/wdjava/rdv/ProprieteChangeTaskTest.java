/*
 * Runs ProprieteChangeTask on an appointment whose listener records its calls, first with an old
 * date text equal to the new one, then with a different one.
 */
package fr.pcsoft.wdjava.rdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * An appointment's listener hears of a date change, and only when the date's text differs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProprieteChangeTaskTest
{
	@Test
	public void listenerIsToldOnlyWhenTheDateChanges()
	{
		final WDRendezVous rdv = new WDRendezVous();
		final List<Object[]> appels = new ArrayList<Object[]>();
		// Records the source, the property and the from-WL flag of each call.
		rdv.listener = (source, propriete, depuisWL) -> appels.add(new Object[] {source, propriete, depuisWL});
		WDDateHeure date = new WDDateHeure("20250314093000000");

		// The old text equals the new date's text, so the listener is not called.
		new ProprieteChangeTask(rdv, date.getString(), date, EWDPropriete.PROP_DATEFIN, true).run();
		assertEquals(0, appels.size());

		// A differing old text gives one call carrying the appointment, the property and the flag
		// passed in.
		new ProprieteChangeTask(rdv, "20250313093000000", date, EWDPropriete.PROP_DATEFIN, true).run();
		assertEquals(1, appels.size());
		assertSame(rdv, appels.get(0)[0]);
		assertEquals(EWDPropriete.PROP_DATEFIN, appels.get(0)[1]);
		assertEquals(Boolean.TRUE, appels.get(0)[2]);
	}
}
