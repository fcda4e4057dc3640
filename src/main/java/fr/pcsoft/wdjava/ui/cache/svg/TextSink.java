/*
 * Declares one callback, appendText, that receives a piece of text.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

interface TextSink
  {
	void appendText(String text);
  }
