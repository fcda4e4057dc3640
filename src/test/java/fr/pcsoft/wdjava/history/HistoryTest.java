/*
 * Runs a History through adds, lookups, pointer moves, sorts and a removal, checking that each
 * value stays with its key and that the pointer and found flag follow each call.
 */
package fr.pcsoft.wdjava.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * A history list keeps copies of its key/value pairs, finds them by key or value, moves its pointer and sorts on
 * the keys (numeric keys before the others when ascending).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
	@Test
	public void addFindMoveAndSortKeepEachValueWithItsKey()
	{
		History h = new History();
		WDChaine cle = new WDChaine("b");
		h.add(cle, new WDChaine("Bob"));
		h.add(new WDEntier4(2), new WDChaine("deux"));
		h.add(new WDChaine("a"), new WDChaine("Alice"));
		// Changing the key object after add leaves the stored key unchanged, which the failed
		// lookup of "changed" below shows.
		cle.setValeur("changed");

		assertEquals("deux", h.lookup(new WDEntier4(2)).getString());
		// A successful lookup moves the pointer to the found 1-based position.
		assertEquals(2, h.getPosition());
		assertEquals("", h.lookup(new WDChaine("changed")).getString());
		// A failed lookup returns an empty value and leaves the list exhausted.
		assertTrue(h.isExhausted());
		assertEquals(3, h.indexOf(new WDChaine("Alice")));

		assertEquals("Bob", h.first().getString());
		// current gives the key at the pointer, which first moved to position 1.
		assertEquals("b", h.current().getString());
		assertEquals("Alice", h.last().getString());
		// Moving past the last pair returns an empty value and clears the found flag.
		assertEquals("", h.next().getString());
		assertFalse(h.isFound());

		h.sort(true);
		// Ascending puts the numeric key 2 before "a" and "b".
		assertEquals("deux|Alice|Bob", h.getAt(1) + "|" + h.getAt(2) + "|" + h.getAt(3));
		h.sort(false);
		assertEquals("Bob|Alice|deux", h.getAt(1) + "|" + h.getAt(2) + "|" + h.getAt(3));

		h.removeAt(1);
		assertEquals(2, h.size());
		// With Bob removed from Bob|Alice|deux, Alice moves to position 1.
		assertEquals("Alice", h.seek(1).getString());
	}
}
