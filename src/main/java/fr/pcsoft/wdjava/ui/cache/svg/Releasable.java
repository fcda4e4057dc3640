/*
 * SvgParser.parsePaint returns one of these, or null for no paint.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * A paint value of a style (a colour, or a reference to a paint server) that frees what it holds.
 */
interface Releasable {
   void release();
}
