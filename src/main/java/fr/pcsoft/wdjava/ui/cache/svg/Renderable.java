/*
 * Marker type extending SvgNode without adding any methods.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

interface Renderable extends SvgNode
  {
  }
