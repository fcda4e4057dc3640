/*
 * Adds nothing to PointListProperty; it keeps the inherited point collection and release as they
 * are.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

final class DefaultPointListProperty extends PointListProperty
{
}
