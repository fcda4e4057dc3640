/*
 * Turns StyleSink events into spans on this builder's own text. Each opening format is set as a
 * zero-length SPAN_INCLUSIVE_INCLUSIVE span at the current end, so text appended afterwards falls
 * inside it. Bold, italic, underline and strikethrough close by re-setting an open span as
 * exclusive from its start to the current length, which stops its growth; nothing here ends size,
 * color or font spans, so they cover all later text. Links append their display text and span only
 * that.
 */
package fr.pcsoft.wdjava.ui.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.font.FontSizeUtils;

import java.lang.ref.WeakReference;

/**
 * {@link StyleSink} that builds an Android {@link android.text.Spannable}.
 *
 * <p>Holds the target {@link TextView} through a weak reference.</p>
 *
 */
final class StyledTextBuilder extends SpannableStringBuilder implements StyleSink {

	/**
	 * Null when built without a target; read only by applyLink.
	 */
	WeakReference<TextView> targetView;

	/**
	 * Computed at class load by decryptDebugTag; used as the tag of applyLink's parameter-count
	 * assertion.
	 */
	private static final String debugTag;

	static {
		debugTag = decryptDebugTag(toCharArrayDebugTag(""));
	}

	public StyledTextBuilder(TextView i_target) {
		super();
		targetView = null;
		if (i_target != null) {
			targetView = new WeakReference<TextView>(i_target);
		}
	}

	@Override
	public void appendText(String i_text) {
		append(i_text);
	}

	@Override
	public void applyFontSize(SpanType i_wdFormat, double i_dValeur) {
		final int iStart = length();

		if (i_wdFormat == SpanType.FONT_SIZE) {
			// Only FONT_SIZE adds a span: the value is truncated to int (12.7 becomes 12),
			// converted by FontSizeUtils against the current call context's container, and marked
			// as dip.
			final AbsoluteSizeSpan c_ftTaille = new AbsoluteSizeSpan((int) FontSizeUtils.toPixelSize((int) i_dValeur,(ChampContainer) WDAppelContexte.getContexte().getContainer()), true);
			setSpan(c_ftTaille, iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	@Override
	public void applyColor(SpanType i_wdFormat, int i_iColor) {
		final int iStart = length();

		// Only BACKGROUND and FOREGROUND add a span; other types are ignored.
		switch (i_wdFormat) {
		case BACKGROUND:
			setSpan(new BackgroundColorSpan(i_iColor), iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			break;
		case FOREGROUND:
			setSpan(new ForegroundColorSpan(i_iColor), iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			break;
		default:
			break;
		}
	}

	@Override
	public void applyFontOrImage(SpanType i_wdFormat, String i_sValeur) {
		final int iStart = length();
		if (i_wdFormat == SpanType.FONT_NAME) {
			// The font is resolved with NORMAL style; an unknown name yields null and no span.
			Typeface c_ft = FontHolder.getTypeface(i_sValeur,Typeface.NORMAL);
			if (c_ft != null) {
				setSpan(new FontSpan(c_ft), iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		} else if (i_wdFormat == SpanType.IMAGE) {
			Drawable c_dr=null;
			// An empty name or a failed load leaves the text unchanged.
			if (!StringUtils.isEmpty(i_sValeur)){
				c_dr=BitmapLoader.loadDrawableDefault(i_sValeur);
			}
			if (c_dr!=null) {
				// Bounds must be set: DrawableSpan draws with them and the span's size is taken
				// from them.
				c_dr.setBounds(0, 0, c_dr.getIntrinsicWidth(), c_dr.getIntrinsicHeight());
				append("");
				setSpan(new DrawableSpan(c_dr),iStart , length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	public void applyToggle(SpanType i_wdFormat, boolean i_ajouterFormat) {
		final int iStart = length();

		switch (i_wdFormat) {
		case BOLD:
		case ITALIC:
			if (i_ajouterFormat) {
				Object c_span = (i_wdFormat==SpanType.BOLD)?new StyleSpan(Typeface.BOLD):new StyleSpan(Typeface.ITALIC);
				setSpan(c_span, iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				// Scans StyleSpans up to the current end from the array's last element and closes
				// the first with the requested style; bold opened at 5, then "abc" appended, then
				// closed gives a 5..8 span and later text is not bold. If none matches, nothing
				// changes.
				StyleSpan[] tBS = getSpans(0, iStart, StyleSpan.class);
				int styleToClose =(i_wdFormat==SpanType.BOLD)?Typeface.BOLD:Typeface.ITALIC;
				int nb = (tBS != null) ? tBS.length : 0;
				if (nb > 0) {
					for (int i = nb - 1; i >= 0; i--) {
						if (tBS[i].getStyle() == styleToClose) {
							StyleSpan c_span = tBS[i];

							int start = getSpanStart(c_span);
							removeSpan(c_span);

							setSpan(c_span, start, iStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						}
					}
				}
			}
			break;
		case UNDERLINE:
			if (i_ajouterFormat) {
				setSpan(new UnderlineSpan(), iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				// With no underline span found, the call does nothing.
				UnderlineSpan[] tSP = getSpans(0, iStart, UnderlineSpan.class);
				final int iNb = (tSP != null) ? tSP.length : 0;
				if (iNb > 0) {
					// On ne conserve la dernière ouverture
					final UnderlineSpan c_span = tSP[iNb - 1];
					final int start = getSpanStart(c_span);
					removeSpan(c_span);
					setSpan(c_span, start, iStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			break;
		case STRIKETHROUGH:
			if (i_ajouterFormat) {
				setSpan(new StrikethroughSpan(), iStart, iStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				// Same closing rule as underline.
				StrikethroughSpan[] tSP = getSpans(0, iStart, StrikethroughSpan.class);
				final int iNb = (tSP != null) ? tSP.length : 0;
				if (iNb > 0) {
					// On ne conserve la dernière ouverture
					final StrikethroughSpan c_span = tSP[iNb - 1];
					final int start = getSpanStart(c_span);
					removeSpan(c_span);
					setSpan(c_span, start, iStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void applyLink(SpanType i_wdFormat, String... i_aParams) {
		final int iStart = length();

		if (i_wdFormat == SpanType.LINK) {
			// Expects exactly four parameters; the callback is looked up by the name in the
			// second.
			DebugLog.assertEquals(i_aParams.length, 4L, debugTag);

			WDCallback proc = WDCallback.fromName(i_aParams[1], -1);

			append(i_aParams[0]);
			// The span covers only the appended display text and is exclusive, so later text is
			// not clickable; underline is drawn only when Base64Codec.toInt of the fourth
			// parameter is 0.
			setSpan(new CallbackSpan(proc,i_aParams[2],(Base64Codec.toInt(i_aParams[3])==0)), iStart, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView txtView = null;
			if (targetView != null) {
				txtView = targetView.get();
			}
			// LinkMovementMethod routes taps to ClickableSpans; it is set once per view, and the
			// transparent highlight hides the tap tint. A collected or absent view is skipped.
			if (txtView != null && txtView.getMovementMethod() != LinkMovementMethod.getInstance()) {
				txtView.setMovementMethod(LinkMovementMethod.getInstance());
				txtView.setHighlightColor(Color.TRANSPARENT);
			}
		}
	}

	private static char[] toCharArrayDebugTag(final String seq) {
		final char[] chars=seq.toCharArray();
		if(chars.length<2) {
			chars[0]^=0x60; // `
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five values chosen by index modulo 5 and returns the
	 * interned String.
	 */
	private static String decryptDebugTag(final char[] seq) {
		for (int i=0,l=seq.length; i<l;i++) {
			char c=seq[i];
			switch (i%5) {
			case 0:
				c^=61;
				break;
			case 1:
				c^=4;
				break;
			case 2:
				c^=109;
				break;
			case 3:
				c^=24;
				break;
			default:
				c^=96;
				break;
			}
			seq[i]=c;
		}
		return new String(seq).intern();
	}
}
