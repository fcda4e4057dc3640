/*
 * SvgParser looks attribute names up with valueOf, so each constant must match its attribute name
 * exactly.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * Attributes of the SVG elements that the nodes take (constants spelled as in SVG).
 */
enum PropertyType {
   points, version, viewBox, x, y, width, height, x1, y1, x2, y2, rx, ry, cx, cy, r, fx, fy, href, spreadMethod, gradientUnits
}
