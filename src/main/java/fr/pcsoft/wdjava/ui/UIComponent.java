package fr.pcsoft.wdjava.ui;

/**
 * Marker of the objects that hold a visible component.
 */
public interface UIComponent {
}
