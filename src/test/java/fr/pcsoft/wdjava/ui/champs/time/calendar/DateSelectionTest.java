/*
 * Drives one DateSelection through the multiple, range and single modes, checking count, order and
 * membership after each step.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.utils.CalendarDay;

/**
 * The dates selected in a calendar: cumulated in multi-selection, listed in selection order or sorted, removed one
 * by one; a range backwards over a month end (leap February) holds each day once; a single selection keeps one.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectionTest {
	@Test
	public void addsRemovesRangesAndSorts() {
		DateSelection selection = new DateSelection(null);
		selection.addDate(new CalendarDay(2024, 3, 12), true);
		selection.addDate(new CalendarDay(2024, 3, 5), true);
		assertEquals(2, selection.getCount());
		// Indexes are 1-based. Unsorted, index 1 is the first date added (the 12th); sorted, it is
		// the earliest (the 5th).
		assertEquals(new CalendarDay(2024, 3, 12), selection.getSortedDate(1, false));
		assertEquals(new CalendarDay(2024, 3, 5), selection.getSortedDate(1, true));
		assertTrue(selection.removeDate(new CalendarDay(2024, 3, 12)));
		assertFalse(selection.containsDate(new CalendarDay(2024, 3, 12)));

		selection.setMode(DateSelection.MODE_RANGE);
		selection.selectRange(new CalendarDay(2024, 3, 2), new CalendarDay(2024, 2, 27));
		// The range runs backwards from the 2nd of March to the 27th of February in a leap year,
		// which gives 5 days. A count of 5 also shows that the 5th of March, left from before, was
		// dropped, since it would have made 6.
		assertEquals(5, selection.getCount());
		assertTrue(selection.containsDate(new CalendarDay(2024, 2, 29)));
		assertEquals(new CalendarDay(2024, 2, 27), selection.getSortedDate(1, true));
		assertEquals(new CalendarDay(2024, 3, 2), selection.getSortedDate(5, true));

		selection.setMode(DateSelection.MODE_SINGLE);
		selection.addDate(new CalendarDay(2024, 4, 1), true);
		// Single mode keeps one date, so the count drops from 5 to 1.
		assertEquals(1, selection.getCount());
		assertEquals(new CalendarDay(2024, 4, 1), selection.getFirstDate());
	}
}
