package fr.pcsoft.wdjava.ui.font;

/**
 * Font of the language side, given to dynamic styles.
 */
public interface WDFont extends Font {
}
