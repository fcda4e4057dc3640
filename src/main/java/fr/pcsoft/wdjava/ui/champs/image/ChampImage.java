package fr.pcsoft.wdjava.ui.champs.image;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Base of the image fields: a field whose content is an image.
 */
public abstract class ChampImage extends ChampBase implements ImageContent {
}
