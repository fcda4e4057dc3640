package fr.pcsoft.wdjava.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * A numeric WL value is converted to a duration in the unit given.
 */
@RunWith(RobolectricTestRunner.class)
public class Base64CodecTest
{
	@Test
	public void aNumericWLValueTakesTheUnit()
	{
		assertEquals(90000L, Base64Codec.toDuree(new WDEntier4(90), "s").getDuree());
	}
}
