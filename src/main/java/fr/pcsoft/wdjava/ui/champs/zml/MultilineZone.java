package fr.pcsoft.wdjava.ui.champs.zml;

import fr.pcsoft.wdjava.ui.champs.ChampConteneur;

/**
 * Base of the multiline zones: a container of fields laid out as lines.
 */
public abstract class MultilineZone extends ChampConteneur {
}
