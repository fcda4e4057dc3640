package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * Base of the drawn SVG shapes (rect, circle, polyline, polygon).
 */
abstract class PropertyBase extends SvgShape implements Renderable {
}
