package fr.pcsoft.wdjava.ui.champs;

/**
 * Marker of the parts that belong to a field.
 */
public interface FieldElement {
}
