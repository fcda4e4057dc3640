/*
 * A font that resolve turns into a concrete Font for the style it is read from.
 */
package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.style.BaseStyle;

/**
 * Font whose real value depends on the style that holds it (isDynamic() returns true).
 */
public interface DynamicFont extends Font {
   Font resolve(BaseStyle style);
}
