/*
 * The three states a touch on the calendar's day grid can be in.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

/**
 * Where a touch on the day grid stands: none, pressed on a day, or moving (a swipe, not a tap).
 */
enum TouchState {
	NONE, DOWN, SCROLL
}
