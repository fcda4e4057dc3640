/*
 * Builds a CalendarDataModel whose listener counts month changes and shows a leap February. It
 * checks grid cells and the range, then moves back across the year end and forward to April.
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
 * The 6 x 7 day grid of a month, weeks starting on Monday: it begins on the Monday before the 1st (a whole week
 * before when the 1st is a Monday); next and previous month cross the year; the grid's range bounds its days, and
 * each change of month is told to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataModelTest {
	@Test
	public void laysOutMonthsAndMovesBetweenThem() {
		final int[] changements = {0};
		CalendarDataModel modele = new CalendarDataModel(new CalendarComponent() {
			@Override
			public void onChangementMois() {
				changements[0]++;
			}
		});
		modele.setMonthYear(2, 2024, 1);
		// The 1st falls in column 3 (Thursday, with Monday as 0), so the grid starts three days
		// earlier, on the 29th of January. Cell (5, 6), the 42nd, lands on the 10th of March: 3
		// January days, 29 February days, then 10 March days.
		assertEquals(new CalendarDay(2024, 1, 29), modele.getDate(0, 0));
		assertEquals(new CalendarDay(2024, 2, 1), modele.getDate(0, 3));
		assertEquals(new CalendarDay(2024, 3, 10), modele.getDate(5, 6));
		assertTrue(modele.isInRange(new CalendarDay(2024, 2, 29)));
		assertFalse(modele.isInRange(new CalendarDay(2024, 3, 11)));

		modele.previousMonth(1);
		modele.previousMonth(1);
		assertEquals(12, modele.getMonth());
		assertEquals(2023, modele.getYear());
		modele.nextMonth(1);
		modele.nextMonth(1);
		modele.nextMonth(1);
		modele.nextMonth(1);
		// April's 1st is a Monday, so row 0 is the whole week before it and row 1 starts on the
		// 1st.
		assertEquals(4, modele.getMonth());
		assertEquals(new CalendarDay(2024, 3, 25), modele.getDate(0, 0));
		assertEquals(new CalendarDay(2024, 4, 1), modele.getDate(1, 0));
		// Seven changes in all: one from setMonthYear, two backwards and four forwards.
		assertEquals(7, changements[0]);
	}
}
