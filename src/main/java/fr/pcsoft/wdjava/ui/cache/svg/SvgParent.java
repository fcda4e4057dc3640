/*
 * A node that owns an ordered list of child elements; adding a child one at a time may fail with
 * SvgException.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import java.util.List;

/**
 * SVG node that holds child elements.
 */
public interface SvgParent extends SvgNode {
   List<SvgElement> getChildren();

   void addChild(SvgElement child) throws SvgException;

   @Override
   SvgImage getDocument();
}
