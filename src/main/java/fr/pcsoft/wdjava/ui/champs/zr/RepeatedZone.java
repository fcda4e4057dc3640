package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.ui.champs.ChampConteneur;

/**
 * Base of the repeated zones: a container whose fields repeat once per row.
 */
public abstract class RepeatedZone extends ChampConteneur {
}
