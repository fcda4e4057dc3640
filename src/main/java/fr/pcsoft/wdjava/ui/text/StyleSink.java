package fr.pcsoft.wdjava.ui.text;

/**
 * Receives plain text and formatting events.
 */
public interface StyleSink {

	/**
	 * Appends a run of plain text.
	 */
	void appendText(String i_text);

	/**
	 * Applies a font size.
	 */
	void applyFontSize(SpanType i_wdFormat, double i_dValeurBis);

	/**
	 * Applies a background or foreground color.
	 */
	void applyColor(SpanType i_wdFormat, int i_iColor);

	/**
	 * Applies a font name or inserts an image.
	 */
	void applyFontOrImage(SpanType i_wdFormat, String i_fontOrImageValue);

	/**
	 * Opens or closes a boolean formatting (bold, italic, underline, strikethrough).
	 */
	void applyToggle(SpanType i_wdFormat, boolean i_ajouterFormat);

	/**
	 * Inserts a clickable link.
	 *
	 * @param i_aParams
	 *        {@code [displayText, callbackName, callbackParameter, underlineMode]}
	 */
	void applyLink(SpanType i_wdFormat, String... i_aParams);
}
