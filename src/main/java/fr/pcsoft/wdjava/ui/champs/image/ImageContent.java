package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Something whose content is an image that an off-screen canvas may cache (an image field, an image cell).
 */
public interface ImageContent {
}
