/*
 * Ten kinds: font size, colours, font name, images, four text styles and links.
 */
package fr.pcsoft.wdjava.ui.text;

/**
 * Kinds of formatting that the rich-text parser hands to a StyleSink.
 */
public enum SpanType {
	FONT_SIZE, BACKGROUND, FOREGROUND, FONT_NAME, IMAGE, BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, LINK
}
