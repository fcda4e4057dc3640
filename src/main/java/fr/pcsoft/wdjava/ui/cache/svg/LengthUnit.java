/*
 * SvgParser maps a "%" suffix to percent and every other suffix by its name.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * Units of an SVG length; the names are the suffixes of the SVG syntax ("%" is percent).
 */
public enum LengthUnit {
   px, em, ex, in, cm, mm, pt, pc, percent
}
