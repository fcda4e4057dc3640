/*
 * Callback that a CalendarDataModel invokes after its month or year has changed.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

interface CalendarComponent {
	void onChangementMois();
}
