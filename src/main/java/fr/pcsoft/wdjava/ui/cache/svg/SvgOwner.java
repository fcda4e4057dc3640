package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * Owner of an owned SVG node (e.g. the text element that holds a run of characters).
 */
interface SvgOwner {
}
