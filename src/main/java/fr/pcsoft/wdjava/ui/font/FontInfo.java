package fr.pcsoft.wdjava.ui.font;

/**
 * Font given to a control style.
 */
public interface FontInfo extends Font {
}
