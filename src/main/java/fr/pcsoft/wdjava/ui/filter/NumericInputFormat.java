/*
 * Implements a numeric input mask for an entry field. setValue turns a mask string, or one of
 * three named type constants, into digit counts, sign, percent and fraction flags, a validation
 * regular expression and a configured DecimalFormat. On each keystroke, process splices the typed
 * text into the displayed text and checks the result against that expression. On a match it stores
 * the normalized value in the field and may move focus on; on a mismatch it drops the keystroke.
 * formatDisplay and updateValue go the other way, laying a number into the mask characters for
 * display, so setValue must run before any of them.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.StringCharacterIterator;
import java.util.Currency;
import java.util.Locale;

public class NumericInputFormat implements MaskListener {
	private String mask = "";
	private int integerDigitCount = 0;
	private int fractionDigitCount = 0;
	/**
	 * Counts every '0' and '9' in the mask, on both sides of the ','; checkAutoAdvance compares
	 * the typed digit total against it.
	 */
	private int digitCount = 0;
	private boolean signed = false;
	/**
	 * Set by a ',' in the mask; each digit after it is counted as a fraction digit, and
	 * formatDisplay then handles the mask in two halves around that ','.
	 */
	private boolean grouping = false;
	private String validationRegex = "";
	private boolean valid = true;
	private DecimalFormat formatter = new DecimalFormat();
	private String decimalPattern = "";
	/**
	 * Mask index of the first '0' or '9', or -1 until parseMask finds one; formatDisplay prints '
	 * ' and '.' before this index literally, and from it on as group separators.
	 */
	private int firstDigitIndex = -1;
	/**
	 * Counts '0' digits after the ','. parseMask sets the minimum fraction digits to
	 * fractionDigitCount minus this, so a fraction part "990" gives a minimum of 2 and a maximum
	 * of 3.
	 */
	private int zeroFractionCount = 0;
	private SaisieControl field;
	private boolean monetary = false;
	private boolean forceRaw = false;
	private boolean percent = false;
	/**
	 * Set only by setValue for the percent type; it also makes formatNumber return its input
	 * untouched and formatDisplay take its own formatDouble path.
	 */
	private boolean selectAllOnInvalid = false;
	private char decimalSeparator = ',';
	/**
	 * The no-break space is the default, and setValue falls back to it whenever the project option
	 * is empty.
	 */
	private char groupSeparator = 0xA0;
	private String currencySymbol = "";
	private static final char NBSP_CHAR = 0xA0;

	static {
		// Fills the three named mask constants and the fifteen fragments in PATTERN_PARTS once, at
		// class load, each passed through toXorArray and then decryptString; setValue and
		// parseMask build their patterns from these fragments by index.
		String[] parts = new String[15];
		CURRENCY_MASK = decryptString(toXorArray(""));
		NUMBER_MASK = decryptString(toXorArray(""));
		PERCENT_MASK = decryptString(toXorArray(""));
		parts[0] = decryptString(toXorArray(""));
		parts[1] = decryptString(toXorArray(""));
		parts[2] = decryptString(toXorArray(""));
		parts[3] = decryptString(toXorArray(""));
		parts[4] = decryptString(toXorArray(""));
		parts[5] = decryptString(toXorArray(""));
		parts[6] = decryptString(toXorArray(""));
		parts[7] = decryptString(toXorArray(""));
		parts[8] = decryptString(toXorArray(""));
		parts[9] = decryptString(toXorArray(""));
		parts[10] = decryptString(toXorArray(""));
		parts[11] = decryptString(toXorArray(""));
		parts[12] = decryptString(toXorArray(""));
		parts[13] = decryptString(toXorArray(""));
		parts[14] = decryptString(toXorArray(""));
		PATTERN_PARTS = parts;
	}

	/**
	 * Builds the text the field would show by putting text between the displayed text up to pos
	 * and the displayed text from selEnd. For example, "12,5" with pos = selEnd = 2 and text "3"
	 * gives "123,5", which becomes "123.5" when ',' is the decimal separator. A negative pos or
	 * out-of-range indices return text unvalidated.
	 */
	@Override
	public String process(SaisieControl field, String text, int pos, int selEnd, boolean skipNumericFilter, boolean forceRaw, MaskListener prev) {
		DebugLog.assertNotNull(this.field, PATTERN_PARTS[PATTERN_EMPTY]);
		if (this.field == null)
			return text;
		if (pos < 0)
			return text;
		this.forceRaw = forceRaw;
		// May blank text before splicing, in which case only the prefix and suffix are validated.
		text = filterForPlatform(text, skipNumericFilter);
		String result;
		try {
			String prefix = field.getTexteAffiche().substring(PATTERN_EMPTY, pos);
			String suffix = field.getTexteAffiche().substring(selEnd, field.getTexteAffiche().length());
			result = prefix + text + suffix;
		} catch (StringIndexOutOfBoundsException e) {
			return text;
		}
		// The whole spliced string must match; for percent, "50" is stored as 0.5.
		if (result.matches(validationRegex)) {
			valid = true;
			String resultStr = result.replace(decimalSeparator, '.');
			if (percent)
				resultStr = String.valueOf(Base64Codec.toDouble(resultStr) / 100.0d);
			if (monetary)
				this.field.modifValeurInterne(new WDMonetaire(resultStr).getString());
			else
				this.field.modifValeurInterne(resultStr);
			checkAutoAdvance(resultStr);
		} else {
			valid = false;
			if (selectAllOnInvalid)
				field.selectionnerTout();
			// Returning an empty string rejects the keystroke; the failure stays readable through
			// isValid.
			text = "";
		}
		return text;
	}

	@Override
	public void setValue(String maskOrType) {
		String pattern = maskOrType;
		WDProjet project = WDAppelContexte.getContexte().getProjet();
		// NUMBER_MASK and CURRENCY_MASK build a pattern from fragment 13 plus the project's
		// decimal count (option 10). A negative count appends fragment 12, and a positive count
		// appends ',' and that many '9's, so 2 gives ",99". Currency then appends fragment 14.
		boolean isNumber = maskOrType.equals(NUMBER_MASK);
		boolean isCurrency = isNumber ? false : maskOrType.equals(CURRENCY_MASK);
		if (isNumber || isCurrency) {
			StringBuilder buf = new StringBuilder(PATTERN_PARTS[13]);
			int decimals = (Integer) project.getOptionLinguistique(10, 0);
			if (decimals < 0) {
				buf.append(PATTERN_PARTS[12]);
			} else if (decimals > 0) {
				buf.append(',');
				for (int i = 0; i < decimals; i++)
					buf.append('9');
			}
			if (isCurrency)
				buf.append(PATTERN_PARTS[14]);
			pattern = buf.toString();
		} else if (maskOrType.equals(PERCENT_MASK)) {
			pattern = PATTERN_PARTS[11];
			selectAllOnInvalid = true;
		}
		// When a mask was already set, the field's current value is written back at the end so it
		// is redisplayed in the new format.
		boolean hadOldMask = !mask.equals("");
		integerDigitCount = 0;
		fractionDigitCount = 0;
		digitCount = 0;
		signed = false;
		grouping = false;
		validationRegex = "";
		valid = true;
		percent = false;
		formatter = new DecimalFormat();
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		boolean useCustomDecimal;
		// Monetary fields read options 9 and 8, and others read 7 and 6. An empty decimal option
		// keeps the locale's separator, while a non-empty one takes its first character and is
		// also pushed into the formatter's symbols. The group separator stays out of the
		// formatter; formatDisplay inserts it itself.
		int decimalOpt = monetary ? 9 : 7;
		Object decimalObj = project.getOptionLinguistique(decimalOpt, 0);
		String decimalStr = decimalObj != null ? decimalObj.toString() : "";
		if (StringUtils.isEmpty(decimalStr)) {
			useCustomDecimal = false;
			decimalSeparator = symbols.getDecimalSeparator();
		} else {
			useCustomDecimal = true;
			decimalSeparator = decimalStr.charAt(PATTERN_EMPTY);
			symbols.setDecimalSeparator(decimalSeparator);
		}
		int groupOpt = monetary ? 8 : 6;
		Object groupObj = project.getOptionLinguistique(groupOpt, 0);
		String groupStr = groupObj != null ? groupObj.toString() : "";
		if (StringUtils.isEmpty(groupStr)) {
			groupSeparator = NBSP_CHAR;
		} else {
			groupSeparator = groupStr.charAt(PATTERN_EMPTY);
		}
		if (useCustomDecimal)
			formatter.setDecimalFormatSymbols(symbols);
		if (monetary) {
			// Uses option 11, else the default locale's currency symbol, or an empty string when
			// the locale has no currency and getInstance throws.
			Object currencyObj = project.getOptionLinguistique(11, 0);
			String currencyStr = currencyObj != null ? currencyObj.toString() : "";
			currencySymbol = currencyStr;
			if (StringUtils.isEmpty(currencySymbol))
				try {
					Currency cur = Currency.getInstance(Locale.getDefault());
					currencySymbol = cur.getSymbol();
				} catch (IllegalArgumentException e) {
					currencySymbol = "";
				}
		}
		// Must be cleared before parseMask, which only increments the counters and sets
		// firstDigitIndex while it is -1; decimalSeparator must already be set, since the regex
		// quotes it.
		decimalPattern = "";
		firstDigitIndex = -1;
		zeroFractionCount = 0;
		mask = pattern;
		parseMask(mask);
		if (hadOldMask && field != null) {
			String currentVal = ((ChampContainer) field).getValeur().getString();
			((ChampContainer) field).setValeur(currentVal);
		}
	}

	/**
	 * Keeps only digits, the first decimal mark (decimalSeparator or '.', written as '.') and the
	 * first '-', wherever they appear, then formats the result as a double or long. Empty input
	 * formats 0.0. Anything that fails to parse returns the input as is, for example "12-" or
	 * "abc".
	 */
	public String formatNumber(String input) {
		if (selectAllOnInvalid)
			return input;
		String result;
		if (input.equals(""))
			return formatter.format(0.0d);
		StringBuffer numStr = new StringBuffer("");
		CharacterIterator iter = new StringCharacterIterator(input);
		char ch = iter.first();
		boolean foundDigit = false;
		boolean foundDecimal = false;
		boolean foundSign = false;
		while (iter.getIndex() < iter.getEndIndex()) {
			if (Character.isDigit(ch)) {
				numStr.append(ch);
			} else if ((ch == decimalSeparator || ch == '.') && !foundDigit) {
				numStr.append('.');
				foundDigit = true;
				foundDecimal = true;
			} else if (ch == '-' && !foundSign) {
				numStr.append('-');
				foundSign = true;
			}
			ch = iter.next();
		}
		try {
			if (foundDecimal) {
				double d = Double.parseDouble(numStr.toString());
				result = formatter.format(d);
			} else {
				long l = Long.parseLong(numStr.toString());
				result = formatter.format(l);
			}
		} catch (Exception e) {
			result = input;
		}
		return result;
	}

	/**
	 * Stores the value in the field as WDMonetaire when monetary, as WDEntier4 when it has no
	 * fraction, else as WDReel. Percent values are multiplied by 100 only after storing, for
	 * display.
	 */
	public String updateValue(String input) {
		DebugLog.assertNotNull(field, PATTERN_PARTS[PATTERN_EMPTY]);
		if (field == null)
			return input;
		double value = Base64Codec.toDouble(input);
		if (monetary) {
			field.modifValeurInterne(new WDMonetaire(input).getString());
		} else if (value - (int) value == 0.0d)
			field.modifValeurInterne(new WDEntier4(value).getString());
		else
			field.modifValeurInterne(new WDReel(value).getString());
		if (percent)
			value *= 100.0d;
		// Overflow check: with integerDigitCount 3, a value of 1234.5 gives "1234", four
		// characters, so "+++" is returned instead of digits. A '-' counts toward the length, and
		// the signed case allows one extra character for it.
		int maxDigits = integerDigitCount;
		if (signed && value < 0.0d)
			maxDigits++;
		String valStr = new Long((long) value).toString();
		if (valStr.length() > maxDigits) {
			StringBuffer maxStr = new StringBuffer("");
			for (int i = PATTERN_EMPTY; i < integerDigitCount; i++) {
				maxStr.append('+');
			}
			return maxStr.toString();
		}
		return formatDisplay("" + value);
	}

	/**
	 * Walks the mask once, counting digits on each side of the ',' and setting the sign and
	 * percent flags; '$' is only handled later by formatDisplay.
	 */
	private void parseMask(String maskStr) {
		CharacterIterator iter = new StringCharacterIterator(maskStr);
		char ch = iter.first();
		while (iter.getIndex() < iter.getEndIndex()) {
			switch (ch) {
			case '0':
				if (firstDigitIndex == -1)
					firstDigitIndex = iter.getIndex();
				if (grouping) {
					digitCount++;
					fractionDigitCount++;
					zeroFractionCount++;
				} else {
					digitCount++;
					integerDigitCount++;
				}
				break;
			case '9':
				if (firstDigitIndex == -1)
					firstDigitIndex = iter.getIndex();
				if (grouping) {
					digitCount++;
					fractionDigitCount++;
				} else {
					digitCount++;
					integerDigitCount++;
				}
				break;
			case '+':
				signed = true;
				break;
			case ',':
				grouping = true;
				break;
			case '$':
				break;
			case '%':
				// a doubled '%' stands for a literal one
				if (iter.getIndex() < maskStr.length() - 1 && maskStr.charAt(iter.getIndex() + 1) == '%') {
					mask = mask.substring(PATTERN_EMPTY, iter.getIndex()) + mask.substring(iter.getIndex() + 1, mask.length());
					ch = iter.next();
				} else {
					percent = true;
				}
				break;
			}
			ch = iter.next();
		}
		// A mask without digits gets fragment 4 alone. Otherwise the pattern is an optional sign
		// fragment, then the integer digit count, then the decimal part, and with a ',' also the
		// fraction digit count.
		if (digitCount == 0)
			validationRegex = PATTERN_PARTS[4];
		else {
			if (signed)
				validationRegex = PATTERN_PARTS[2];
			validationRegex += PATTERN_PARTS[5] + integerDigitCount + "";
			// Quoted so a separator such as '.' matches only itself in the expression.
			String decimalSep = StringUtils.quoteForRegex(String.valueOf(decimalSeparator), false);
			if (grouping)
				validationRegex += PATTERN_PARTS[PATTERN_FULL] + decimalSep + PATTERN_PARTS[10] +
						PATTERN_PARTS[7] + decimalSep + PATTERN_PARTS[3] + fractionDigitCount + PATTERN_PARTS[8];
			else
				validationRegex += PATTERN_PARTS[PATTERN_FULL] + decimalSep + PATTERN_PARTS[9];
		}
		decimalPattern = "";
		if (grouping) {
			decimalPattern += PATTERN_PARTS[6];
		}
		formatter.applyPattern(decimalPattern);
		// Grouping size 0 keeps DecimalFormat from inserting separators. Integer digits are capped
		// at the mask's count, with at least one digit shown, so zero prints as "0".
		formatter.setGroupingSize(0);
		formatter.setMaximumIntegerDigits(integerDigitCount);
		formatter.setMinimumIntegerDigits(PATTERN_FULL);
		if (grouping) {
			formatter.setMinimumFractionDigits(fractionDigitCount - zeroFractionCount);
			formatter.setMaximumFractionDigits(fractionDigitCount);
		}
	}

	/**
	 * Leaves the mask empty until setValue. monetary must be known first because it selects which
	 * project options setValue reads.
	 */
	public NumericInputFormat(SaisieControl field, boolean monetary) {
		this.field = field;
		this.monetary = monetary;
	}

	@Override
	public String process(SaisieControl field, String text, int pos, int selEnd, MaskListener prev) {
		DebugLog.assertNotNull(this.field, PATTERN_PARTS[PATTERN_EMPTY]);
		if (this.field == null)
			return text;
		forceRaw = false;
		String result;
		try {
			String prefix = field.getTexteAffiche().substring(PATTERN_EMPTY, pos);
			String suffix = field.getTexteAffiche().substring(selEnd, field.getTexteAffiche().length());
			result = prefix + text + suffix;
		} catch (StringIndexOutOfBoundsException e) {
			return text;
		}
		if (result.matches(validationRegex)) {
			valid = true;
			String resultStr = result.replace(decimalSeparator, '.');
			if (percent)
				resultStr = String.valueOf(Base64Codec.toDouble(resultStr) / 100.0d);
			if (monetary)
				this.field.modifValeurInterne(new WDMonetaire(resultStr).getString());
			else
				this.field.modifValeurInterne(resultStr);
			checkAutoAdvance(resultStr);
		} else {
			valid = false;
			if (selectAllOnInvalid)
				field.selectionnerTout();
			text = "";
		}
		return text;
	}

	/**
	 * Acts only when field.isFinSaisieAutomatique() is true. It counts digits before and after the
	 * first '.' or separator and moves focus once the mask is full or the fraction part is. With
	 * mask "999,99", typing "12.34" gives 2 fraction digits, which is at least 2, so focus moves
	 * although only 4 of 5 digits are in.
	 */
	private void checkAutoAdvance(String resultStr) {
		DebugLog.assertNotNull(field, PATTERN_PARTS[PATTERN_EMPTY]);
		if (field == null)
			return;
		if (!field.isFinSaisieAutomatique())
			return;
		int length = resultStr.length();
		char ch;
		boolean afterDecimal = false;
		int integerDigits = 0;
		int fractionDigits = 0;
		for (int i = PATTERN_EMPTY; i < length; i++) {
			ch = resultStr.charAt(i);
			if (Character.isDigit(ch)) {
				if (afterDecimal)
					fractionDigits++;
				else
					integerDigits++;
			} else if (ch == '.' || ch == decimalSeparator) {
				afterDecimal = true;
			}
		}
		int totalDigits = integerDigits + fractionDigits;
		if (totalDigits >= digitCount || (grouping && fractionDigits >= fractionDigitCount)) {
			((ChampContainer) field).transfererFocus();
		}
	}

	/**
	 * After this, process returns its input unchanged because field is null, and getText and
	 * toString return null.
	 */
	@Override
	public void reset() {
		mask = null;
		validationRegex = null;
		formatter = null;
		decimalPattern = null;
		field = null;
	}

	public final boolean isSigned() {
		return signed;
	}

	/**
	 * The percent path formats the field's own string when a field is attached. Zero gives an
	 * empty string when the field asks for blanks on zero. Otherwise the leading '-' is stripped
	 * and kept for '+' mask characters.
	 */
	public String formatDisplay(String displayValue) {
		displayValue = displayValue.replace(decimalSeparator, '.');
		if (selectAllOnInvalid) {
			String raw = displayValue;
			if (field != null)
				raw = ((ChampContainer) field).getString();
			return StringUtils.formatDouble(Base64Codec.toDouble(raw), 5182);
		}
		double numVal = Base64Codec.toDouble(displayValue);
		if (numVal == 0.0d && field != null && field.isMiseABlancSiZero())
			return "";
		String formatted = formatter.format(numVal);
		StringBuffer result = new StringBuffer("");
		String signSymbol = "";
		if (numVal < 0.0d) {
			formatted = formatted.substring(PATTERN_FULL, formatted.length());
			signSymbol = "-";
		}
		// The integer part is filled right to left. The mask starts just before ',' (or at its
		// end), and the formatted text starts just before its decimal separator (or at its end,
		// when indexOf returns -1 and the difference is -2).
		int leftIndex;
		int rightIndex;
		if (grouping) {
			leftIndex = mask.indexOf(',') - 1;
			rightIndex = formatted.indexOf(decimalSeparator) - 1;
			if (rightIndex < -1)
				rightIndex = formatted.length() - 1;
		} else {
			leftIndex = mask.length() - 1;
			rightIndex = formatted.length() - 1;
		}
		boolean exhausted = rightIndex < 0;
		// With mask "999 990" and 1234, the digits 4, 3 and 2 fill the last three places, ' '
		// becomes the group separator, '1' fills the next '9' and exhausts the data, and the first
		// two '9's then add nothing, giving "1" + separator + "234".
		for (; leftIndex >= 0; leftIndex--) {
			char maskChar = mask.charAt(leftIndex);
			char dataChar = !exhausted ? formatted.charAt(rightIndex) : PATTERN_EMPTY;
			if (!exhausted && dataChar == '-')
				rightIndex--;
			switch (maskChar) {
			case '0':
				if (!exhausted) {
					result.insert(PATTERN_EMPTY, dataChar);
					rightIndex--;
				} else
					result.insert(PATTERN_EMPTY, '0');
				break;
			case '9':
				if (!exhausted) {
					result.insert(PATTERN_EMPTY, dataChar);
					rightIndex--;
				}
				break;
			case '+':
				result.insert(PATTERN_EMPTY, signSymbol);
				break;
			case ' ':
				if (leftIndex >= firstDigitIndex) {
					if (!exhausted)
						result.insert(PATTERN_EMPTY, groupSeparator);
				} else
					result.insert(PATTERN_EMPTY, maskChar);
				break;
			case '$':
				// A doubled "$$" prints one literal '$' and consumes both mask characters; a
				// single '$' prints the currency symbol.
				if (leftIndex > PATTERN_EMPTY && mask.charAt(leftIndex - PATTERN_FULL) == '$') {
					result.insert(PATTERN_EMPTY, '$');
					leftIndex--;
				} else
					result.insert(PATTERN_EMPTY, currencySymbol);
				break;
			case '.':
				if (leftIndex >= firstDigitIndex) {
					if (!exhausted)
						result.insert(PATTERN_EMPTY, groupSeparator);
				} else
					result.insert(PATTERN_EMPTY, maskChar);
				break;
			default:
				result.insert(PATTERN_EMPTY, maskChar);
			}
			// Marks the data as used up, so leading '0's pad with zeros and '9's add nothing.
			if (!exhausted && rightIndex < 0) {
				rightIndex = PATTERN_EMPTY;
				exhausted = true;
			}
		}
		// The fraction part is filled left to right from after the ','. The decimal separator is
		// appended only when the formatted text has one, and any zero padding comes from the
		// formatter's minimum fraction digits.
		if (grouping) {
			leftIndex = mask.indexOf(',') + 1;
			rightIndex = formatted.indexOf(decimalSeparator) + 1;
			if (rightIndex == PATTERN_EMPTY)
				rightIndex = formatted.length();
			else
				result.append(decimalSeparator);
			exhausted = rightIndex >= formatted.length();
			for (; leftIndex < mask.length(); leftIndex++) {
				char maskChar = mask.charAt(leftIndex);
				char dataChar = !exhausted ? formatted.charAt(rightIndex) : PATTERN_EMPTY;
				switch (maskChar) {
				case '.':
					if (!exhausted)
						result.append(groupSeparator);
					else
						result.append(' ');
					break;
				case '0':
					if (!exhausted) {
						result.append(dataChar);
						rightIndex++;
					}
					break;
				case '9':
					if (!exhausted) {
						result.append(dataChar);
						rightIndex++;
					}
					break;
				case '+':
					result.append(signSymbol);
					break;
				case ' ':
					if (!exhausted)
						result.append(groupSeparator);
					else
						result.append(' ');
					break;
				case '$':
					if (leftIndex < mask.length() - 1 && mask.charAt(leftIndex + PATTERN_FULL) == '$') {
						result.append('$');
						leftIndex++;
					} else
						result.append(currencySymbol);
					break;
				default:
					result.append(maskChar);
				}
				if (!exhausted && rightIndex >= formatted.length()) {
					rightIndex = PATTERN_EMPTY;
					exhausted = true;
				}
			}
		}
		return result.toString();
	}

	/**
	 * True when the mask has a ',' or a single '%'.
	 */
	public boolean hasSpecialFormat() {
		return grouping || percent;
	}

	public final boolean isGrouping() {
		return grouping;
	}

	@Override
	public String getText() {
		return mask;
	}

	@Override
	public final int getPosition() {
		return PATTERN_EMPTY;
	}

	@Override
	public final int getMaxLength() {
		return PATTERN_EMPTY;
	}

	@Override
	public String toString() {
		return mask;
	}

	/**
	 * On Android, or when filtering is skipped, forced raw or the text is empty, the text passes
	 * through. Otherwise text starting with '-' (signed or not) or one of the listed characters
	 * becomes empty.
	 */
	private String filterForPlatform(String text, boolean skipNumericFilter) {
		if (PlatformUtils.getPlatform() == Platform.ANDROID)
			return text;
		if (skipNumericFilter || forceRaw || text.length() <= 0)
			return text;
		char firstChar = text.charAt(PATTERN_EMPTY);
		switch (firstChar) {
		case '-':
			if (signed)
				return "";
			return "";
		case '"':
		case '_':
		case '&':
		case '\'':
		case '(':
		case 'à':
		case 'ç':
		case 'è':
		case 'é':
			return "";
		default:
			return text;
		}
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public static final void noOp(int code, String msg) { }

	// XOR with a rolling five-character key
	private static String decryptString(char[] data) {
		// The array is changed in place, and the result is interned so that equal strings share
		// one instance.
		for (int i = PATTERN_EMPTY, len = data.length; i < len; i++) {
			data[i] = (char) (data[i] ^ "e=%z)".charAt(i % 5));
		}
		return new String(data).intern();
	}

	private static char[] toXorArray(String s) {
		char[] arr = s.toCharArray();
		// A single-character input gets an extra XOR with 0x29 before decryptString applies its
		// key.
		if (arr.length < 2)
			arr[PATTERN_EMPTY] ^= 0x29;
		return arr;
	}

	/**
	 * Besides being the empty value and one, these serve throughout as index 0, offset 1 and
	 * PATTERN_PARTS indices.
	 */
	private static final int PATTERN_EMPTY = 0;
	private static final int PATTERN_FULL = 1;
	private static final int PATTERN_PARTIAL = 2;
	private static final String CURRENCY_MASK;
	private static final String NUMBER_MASK;
	private static final String PERCENT_MASK;
	private static final String[] PATTERN_PARTS;

}
