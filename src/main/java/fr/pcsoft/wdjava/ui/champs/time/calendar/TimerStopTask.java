/*
 * Runnable that stops the given repeating timer when run, and does nothing if the timer is null.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;

/**
 * Arrête le timer de changement de mois.
 */
class TimerStopTask implements Runnable {
	final AbstractCalendar calendar;
	final RepeatingTimer timer;
	@Override
	public void run() {
		if( timer != null ){
			timer.stop();
		}
	}
	TimerStopTask(AbstractCalendar _calendar, RepeatingTimer _timer ){
		calendar = _calendar;
		timer = _timer ;
	}
}
