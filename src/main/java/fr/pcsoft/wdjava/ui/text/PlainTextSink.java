package fr.pcsoft.wdjava.ui.text;

/**
 * {@link StyleSink} that keeps only the plain text.
 *
 * <p>Every formatting callback is a no-op &mdash; only plain text segments
 * reach the output.</p>
 *
 */
final class PlainTextSink implements StyleSink {
	private StringBuilder builder;

	PlainTextSink(SyntheticMarker marker) {
		this();
	}

	private PlainTextSink() {
		super();
		builder = new StringBuilder();
	}

	@Override
	public void appendText(String i_text) {
		builder.append(i_text);
	}

	@Override
	public void applyFontSize(SpanType i_wdFormat, double i_dValeurBis) {
		// Volontairement vide : le plain text ignore le style
	}

	@Override
	public void applyColor(SpanType i_wdFormat, int i_iColor) {
		// Volontairement vide
	}

	@Override
	public void applyFontOrImage(SpanType i_wdFormat, String i_fontOrImageValue) {
		// Volontairement vide
	}

	@Override
	public void applyToggle(SpanType i_wdFormat, boolean i_ajouterFormat) {
		// Volontairement vide
	}

	@Override
	public void applyLink(SpanType i_wdFormat, String... i_aParams) {
		// Volontairement vide
	}

	public String toString() {
		return builder.toString();
	}
}
