/*
 * Checked error of SvgParser; its message is the offending value, the attribute, or the cause's
 * message.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

/**
 * Error in an SVG document: bad structure or a bad attribute value.
 */
public class SvgException extends Exception {
   public SvgException(String message) {
      super(message);
   }
}
