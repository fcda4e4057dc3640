/*
 * isDynamic tells callers whether the font must be resolved before use.
 */
package fr.pcsoft.wdjava.ui.font;

/**
 * Root of the font types that styles store: a font is either fixed or resolved against the style that holds it.
 */
public interface Font {
   boolean isDynamic();
}
