package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.IChamp;

/**
 * Interface servant à identifier les types de composant correspondant à un calendrier.
 */
public interface CalendarView extends IChamp {
	void afficherDansPopup(ChampContainer cadre);
}
