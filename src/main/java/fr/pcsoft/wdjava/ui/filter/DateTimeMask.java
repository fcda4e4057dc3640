/*
 * Turns a date, time or date-and-time display mask into a list of input segments, filters each
 * typed character against the segment under the caret, and keeps a parsed WDDate and WDHeure in
 * step with the edited text. setFormat picks the storage layout and whether a time part exists,
 * and should run before setValue, which resolves project-language markers and calls compileMask to
 * build the segments that every parse and filter method indexes. process handles keystrokes and
 * deletions through filterChar, the per-kind filter methods and advanceTo, which together move
 * selectionStart and selectionEnd. parseAndApply goes the other way, reading a stored value by
 * formatType and redrawing it through render. Both paths push the stored form built by
 * formatOutput into the control, and the MaskBuffer holds the editable text they share.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Masque de saisie pour les champs date/heure.
 */
public class DateTimeMask implements MaskListener {
   private static final int PART_TEN = 10;
   private static final int PART_THIRTEEN = 13;
   private static final int PART_TWELVE = 12;
   private static final int PART_NINE = 9;
   private static final int PART_SEVEN = 7;
   private static final int PART_FOURTEEN = 14;
   private static final int PART_EIGHT = 8;
   private static final int PART_FIFTEEN = 15;
   private static final int PART_SEVENTEEN = 17;
   private static final int PART_SIXTEEN = 16;
   private static final int PART_TWO = 2;
   private static final int PART_THREE = 3;
   private static final int PART_FOUR = 4;
   private static final int PART_FIVE = 5;
   private static final int PART_SIX = 6;
   private static final int PART_ELEVEN = 11;
   private static final int PART_FIRST = 1;

   private static final int BASE_YEAR = 1900;
   private static final int MAX_YEAR = 2089;

   /**
    * Reset value for the segment and buffer bounds when compileMask found no editable segment; the
    * constructor also stores it in baseFlag.
    */
   private static final int PART_NONE = 0;

   /**
    * Public part codes accepted by tokenForType; PART_ONE and any value without its own case fall
    * to the default branch there.
    */
   public static final int PART_ZERO = 0;
   public static final int PART_ONE = 1;
   public static final int PART_TWO_B = 2;
   public static final int PART_THREE_B = 3;
   public static final int PART_FOUR_B = 4;
   public static final int PART_FIVE_B = 5;
   public static final int PART_SIX_B = 6;
   public static final int PART_SEVEN_B = 7;
   public static final int PART_EIGHT_B = 8;
   public static final int PART_NINE_B = 9;
   public static final int PART_TEN_B = 10;
   public static final int PART_ELEVEN_B = 11;
   public static final int PART_TWELVE_B = 12;
   public static final int PART_THIRTEEN_B = 13;
   public static final int PART_FOURTEEN_B = 14;

   /**
    * le caractère remplaçable pour le masque de saisie des heures/dates
    */
   public static final char PLACEHOLDER = '_';

   /**
    * La valeur comparée pour le masque brut (durée écoulée)
    */
   public static final String MARK_RAW = DateTimeMask.decodeChars(DateTimeMask
      .prepareChars(""));
   /**
    * La valeur comparée pour le masque de date du projet
    */
   public static final String MARK_LANG_ONE = DateTimeMask.decodeChars(DateTimeMask
      .prepareChars(""));
   /**
    * La valeur comparée pour le masque d'heure du projet
    */
   public static final String MARK_LANG_TWO = DateTimeMask.decodeChars(DateTimeMask
      .prepareChars(""));
   /**
    * La valeur comparée pour le masque date et heure du projet
    */
   public static final String MARK_LANG_BOTH = DateTimeMask.decodeChars(DateTimeMask
      .prepareChars(""));

   /**
    * Chaînes codées utilisées par le masque
    */
   private static final String[] SYMBOLS = {
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),

      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")),
      DateTimeMask.decodeChars(DateTimeMask.prepareChars("")) };

   /**
    * Le masque d'affichage
    */
   private String text = "";

   /**
    * Le masque compilé
    */
   private StringBuffer displayBuffer = new StringBuffer("");

   /**
    * Set by the constructor and not reassigned afterwards: true makes the mask edit a WDDate and
    * false a WDHeure, which decides which of date and time parseAndApply, process, render,
    * formatOutput and isValid look at.
    */
   private boolean isDate = true;

   /**
    * Set only by setFormat through isDateTimeFormat. A date mask with this flag also turns hour,
    * minute, second, sub-second and kind 16 tokens into segments, so compileMask must run after
    * setFormat for them to appear.
    */
   private boolean hasTime = false;

   private final int baseFlag;

   /**
    * Un segment (ou null pour un caractère littéral) par position du masque compilé
    */
   private ArrayList segments;

   /**
    * le début de la plage de sélection sur le tableau
    */
   private int segStart;

   /**
    * le début de la selection sur le buffer d'affichage
    */
   private int bufStart;
   /**
    * la fin de la plage de sélection sur le tableau
    */
   private int segEnd;

   /**
    * la fin de la sélection sur le buffer d'affichage
    */
   private int bufEnd;

   /**
    * Caret position the control should take after an edit, in trimmed compiled-mask coordinates;
    * process seeds it with the edit start and the filter methods or advanceTo then move it.
    */
   private int selectionStart;

   /**
    * End of the selection that goes with selectionStart; equal to it for a bare caret, larger when
    * advanceTo selects a whole following segment, e.g. start 3 and end 5 for a two-position
    * segment at 3.
    */
   private int selectionEnd;

   /**
    * Last parsed date, or null when nothing usable was read; render and formatOutput return an
    * empty string for a date mask while it is null.
    */
   private WDDate date;

   /**
    * Last parsed time. For a time-only mask null means nothing usable; for a date mask with
    * hasTime it makes render show placeholder characters instead of time digits.
    */
   private WDHeure time;

   /**
    * Layout of the stored value, from parseFormatType: 1 to 7 and 13 are date-only digit or dashed
    * layouts, 9 to 12 are time-only, 8 and 14 are a date followed by a time, 14 adding three
    * millisecond digits, and 0 keeps the mask text itself. The constructor starts it at 1 for
    * dates and 10 for times.
    */
   private int formatType;

   /**
    * Set by setValue from hasAmPmSuffix. When true, hours are parsed, shown and filtered on a 1 to
    * 12 scale with SYMBOLS[2] or SYMBOLS[6] beside them, and the A and P keys pass filterChar's
    * first check.
    */
   private boolean ampmMode;

   /**
    * True when the mask text matches SYMBOLS[3] or SYMBOLS[82]; it turns named-month tokens into
    * zero-length kind 2 or 3 segments and keeps month digits out of the buffer text that render
    * builds.
    */
   private boolean shortYear;

   /**
    * Highest date segment kind seen by appendSegment, -1 before any; setValue resets it before
    * each compile because appendSegment only raises it through Math.max.
    */
   private int dateKind;

   /**
    * Highest time segment kind seen by appendSegment, -1 when the mask has none. formatOutput
    * compares it with 12, 13, 14 and 17 to decide whether minutes, seconds and sub-second digits
    * come from the time or are filled with a fixed symbol.
    */
   private int timeKind;

   /**
    * Formateur utilisé à la place du masque pour une saisie brute de durée écoulée
    */
   private ElapsedTimeFormatter elapsedFormatter;

   /**
    * Set when setValue resolved MARK_LANG_ONE or MARK_LANG_TWO and read back through
    * isLanguageLabel; no method here clears it once set.
    */
   private boolean labelMode;

   /**
    * Field whose internal value parseAndApply and process update; advanceTo and applyAndGetString
    * cast it to ChampContainer, so those paths need it to be one.
    */
   private SaisieControl control;

   /**
    * Editable text of the compiled mask, shared by process, the parse methods and render. setValue
    * with MARK_RAW sets it to null, after which render takes the elapsed-formatter branch before
    * touching it.
    */
   private MaskBuffer maskBuffer;

   /**
    * Reads a stored value in the layout given by formatType into date and/or time, writes the
    * normalized stored form back to the control and returns the text to display. listener, when
    * not null, is a second mask whose format and buffer render uses instead of this one's. Both
    * values are cleared first, so a short or malformed input leaves them null and render then
    * returns an empty string.
    */
   public String parseAndApply(String param, boolean keepInputBuffer,
         DateTimeMask listener) {
      time = null;
      date = null;
      switch (formatType) {
         // Layout 0 has no fixed positions: the text goes into the mask buffer and is read back
         // segment by segment, as a date when isDate and as a time otherwise.
         case 0 : {
            if (isDate) {
               maskBuffer.apply(param);
               date = parseDate(maskBuffer.getText());
               break;
            }
            maskBuffer.apply(param);
            time = parseTime(maskBuffer.getText());
            break;
         }
         case 1 : {
            // leadingDigits stops at the first non-digit, so every substring below holds only
            // digits and parseInt cannot throw; the length check guards the substrings. Digits 0-3
            // give the year, 4-5 the month and 6-7 the day.
            String digits = leadingDigits(param);
            if (digits.length() < 8) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setYear(Integer.parseInt(digits.substring(0, 4)));
            date.setMonth(Integer.parseInt(digits.substring(4, 6)));
            date.setDay(Integer.parseInt(digits.substring(6, 8)));
            break;
         }
         case 2 : {
            // Two-digit year: positions 0-1 are added to 2000, so 07 becomes 2007, followed by
            // month at 2-3 and day at 4-5.
            String digits = leadingDigits(param);
            if (digits.length() < 6) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setYear(Integer.parseInt(digits.substring(0, 2)) + 2000);
            date.setMonth(Integer.parseInt(digits.substring(2, 4)));
            date.setDay(Integer.parseInt(digits.substring(4, 6)));
            break;
         }
         case 3 : {
            // Dashed layout read by fixed positions: year at 0-3, month at 5-6 and day at 8-9,
            // whatever characters sit at 4 and 7. A non-number in a field throws and the catch
            // turns the result into a null date.
            if (param.length() < 10) {
               date = null;
               break;
            }
            date = new WDDate();
            try {
               date.setYear(Integer.parseInt(param.substring(0, 4)));
               date.setMonth(Integer.parseInt(param.substring(5, 7)));
               date.setDay(Integer.parseInt(param.substring(8, 10)));
            }
            catch (Exception e) {
               date = null;
            }
            break;
         }
         case 4 : {
            // Day first: only the two day digits are required; the month is set when four digits
            // are present and the four-digit year only when eight are, and missing parts are
            // simply not set here.
            String digits = leadingDigits(param);
            if (digits.length() < 2) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setDay(Integer.parseInt(digits.substring(0, 2)));
            if (digits.length() >= 4) {
               date.setMonth(Integer.parseInt(digits.substring(2, 4)));
               if (digits.length() >= 8) {
                  date.setYear(Integer.parseInt(digits.substring(4, 8)));
               }
            }
            break;
         }
         case 5 : {
            // Same as layout 4 except that the year is two digits at 4-5, added to 2000, and needs
            // six digits.
            String digits = leadingDigits(param);
            if (digits.length() < 2) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setDay(Integer.parseInt(digits.substring(0, 2)));
            if (digits.length() >= 4) {
               date.setMonth(Integer.parseInt(digits.substring(2, 4)));
               if (digits.length() >= 6) {
                  date.setYear(Integer.parseInt(digits.substring(4, 6)) + 2000);
               }
            }
            break;
         }
         case 6 : {
            // Month then day in the first four digits; the four-digit year at 4-7 is set only when
            // eight digits are present.
            String digits = leadingDigits(param);
            if (digits.length() < 4) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setMonth(Integer.parseInt(digits.substring(0, 2)));
            date.setDay(Integer.parseInt(digits.substring(2, 4)));
            if (digits.length() >= 8) {
               date.setYear(Integer.parseInt(digits.substring(4, 8)));
            }
            break;
         }
         case 7 : {
            // Like layout 6 but the year is two digits at 4-5, added to 2000, and needs only six
            // digits.
            String digits = leadingDigits(param);
            if (digits.length() < 4) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setMonth(Integer.parseInt(digits.substring(0, 2)));
            date.setDay(Integer.parseInt(digits.substring(2, 4)));
            if (digits.length() >= 6) {
               date.setYear(Integer.parseInt(digits.substring(4, 6)) + 2000);
            }
            break;
         }
         case 8 :
         case 14 : {
            // Date-and-time layout: the date needs eight digits and the time at least ten, judged
            // separately, so a value holding only a date still yields a date with a null time.
            String digits = leadingDigits(param);
            if (digits.length() < 8) {
               date = null;
            }
            else {
               date = new WDDate();
               date.setYear(Integer.parseInt(digits.substring(0, 4)));
               date.setMonth(Integer.parseInt(digits.substring(4, 6)));
               date.setDay(Integer.parseInt(digits.substring(6, 8)));
            }
            if (digits.length() < 10) {
               time = null;
               break;
            }
            time = new WDHeure();
            // On the 12-hour scale stored hour 0 becomes 12 with SYMBOLS[2], 12 stays 12 with
            // SYMBOLS[6], and 13 to 23 drop by 12 with SYMBOLS[6]; e.g. 15 gives 3 with SYMBOLS[6]
            // and 9 gives 9 with SYMBOLS[2]. formatOutput reverses this when storing.
            if (ampmMode) {
               int hour = Integer.parseInt(digits.substring(8, 10));
               if (hour == 0) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[2]);
               }
               else if (hour == 12) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else if (hour > 12) {
                  time.setHour(hour - 12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else {
                  time.setHour(hour);
                  time.setAmPm(SYMBOLS[2]);
               }
            }
            else {
               time.setHour(Integer.parseInt(digits.substring(8, 10)));
            }
            // Missing minute or second digits become 0, so a value that ends right after the hour
            // still gives a complete time.
            if (digits.length() < 12) {
               time.setMinute(0);
               time.setSecond(0);
               break;
            }
            time.setMinute(Integer.parseInt(digits.substring(10, 12)));
            if (digits.length() < 14) {
               time.setSecond(0);
               break;
            }
            time.setSecond(Integer.parseInt(digits.substring(12, 14)));
            // Only layout 14 carries three millisecond digits at 14-16; layout 8 stops after the
            // seconds and does not set a millisecond.
            if (formatType == 14) {
               if (digits.length() < 17) {
                  time.setMillisecond(0);
                  break;
               }
               time.setMillisecond(Integer.parseInt(digits.substring(14, 17)));
            }
            break;
         }
         case 9 : {
            // Hour and minute only: the hour at 0-1 is required, the minute at 2-3 defaults to 0,
            // and second and millisecond are always 0.
            String digits = leadingDigits(param);
            if (digits.length() < 2) {
               time = null;
               break;
            }
            time = new WDHeure();
            if (ampmMode) {
               int hour = Integer.parseInt(digits.substring(0, 2));
               if (hour == 0) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[2]);
               }
               else if (hour == 12) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else if (hour > 12) {
                  time.setHour(hour - 12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else {
                  time.setHour(hour);
                  time.setAmPm(SYMBOLS[2]);
               }
            }
            else {
               time.setHour(Integer.parseInt(digits.substring(0, 2)));
            }
            if (digits.length() >= 4) {
               time.setMinute(Integer.parseInt(digits.substring(2, 4)));
            }
            else {
               time.setMinute(0);
            }
            time.setSecond(0);
            time.setMillisecond(0);
            break;
         }
         case 10 : {
            // Hour, minute and second; each part after the hour defaults to 0 when its digits are
            // absent, e.g. digits 1430 give hour 14, minute 30 and second 0.
            String digits = leadingDigits(param);
            if (digits.length() < 2) {
               time = null;
               break;
            }
            time = new WDHeure();
            if (ampmMode) {
               int hour = Integer.parseInt(digits.substring(0, 2));
               if (hour == 0) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[2]);
               }
               else if (hour == 12) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else if (hour > 12) {
                  time.setHour(hour - 12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else {
                  time.setHour(hour);
                  time.setAmPm(SYMBOLS[2]);
               }
            }
            else {
               time.setHour(Integer.parseInt(digits.substring(0, 2)));
            }
            if (digits.length() >= 4) {
               time.setMinute(Integer.parseInt(digits.substring(2, 4)));
               if (digits.length() >= 6) {
                  time.setSecond(Integer.parseInt(digits.substring(4, 6)));
               }
               else {
                  time.setSecond(0);
               }
            }
            else {
               time.setMinute(0);
               time.setSecond(0);
            }
            time.setMillisecond(0);
            break;
         }
         case 11 : {
            // Adds a two-digit sub-second part at 6-7, stored as the millisecond value exactly as
            // read, so 45 is stored as 45.
            String digits = leadingDigits(param);
            if (digits.length() < 2) {
               time = null;
               break;
            }
            time = new WDHeure();
            if (ampmMode) {
               int hour = Integer.parseInt(digits.substring(0, 2));
               if (hour == 0) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[2]);
               }
               else if (hour == 12) {
                  time.setHour(12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else if (hour > 12) {
                  time.setHour(hour - 12);
                  time.setAmPm(SYMBOLS[6]);
               }
               else {
                  time.setHour(hour);
                  time.setAmPm(SYMBOLS[2]);
               }
            }
            else {
               time.setHour(Integer.parseInt(digits.substring(0, 2)));
            }
            if (digits.length() >= 4) {
               time.setMinute(Integer.parseInt(digits.substring(2, 4)));
               if (digits.length() >= 6) {
                  time.setSecond(Integer.parseInt(digits.substring(4, 6)));
                  if (digits.length() >= 8) {
                     time.setMillisecond(Integer.parseInt(digits.substring(6, 8) + ""));
                  }
                  else {
                     time.setMillisecond(0);
                  }
               }
               else {
                  time.setSecond(0);
                  time.setMillisecond(0);
               }
            }
            else {
               time.setMinute(0);
               time.setSecond(0);
               time.setMillisecond(0);
            }
            break;
         }
         case 12 : {
            // Colon-style layout read by position: hour at 0-1, minute at 3-4 when at least five
            // characters, second at 6-7 when at least eight, skipping the separators by position.
            // Non-numeric text in those places throws and makes the time null.
            if (param.length() < 2) {
               time = null;
               break;
            }
            try {
               time = new WDHeure();
               if (ampmMode) {
                  int hour = Integer.parseInt(param.substring(0, 2));
                  if (hour == 0) {
                     time.setHour(12);
                     time.setAmPm(SYMBOLS[2]);
                  }
                  else if (hour == 12) {
                     time.setHour(12);
                     time.setAmPm(SYMBOLS[6]);
                  }
                  else if (hour > 12) {
                     time.setHour(hour - 12);
                     time.setAmPm(SYMBOLS[6]);
                  }
                  else {
                     time.setHour(hour);
                     time.setAmPm(SYMBOLS[2]);
                  }
               }
               else {
                  time.setHour(Integer.parseInt(param.substring(0, 2)));
               }
               if (param.length() >= 5) {
                  time.setMinute(Integer.parseInt(param.substring(3, 5)));
                  if (param.length() >= 8) {
                     time.setSecond(Integer.parseInt(param.substring(6, 8)));
                  }
                  else {
                     time.setSecond(0);
                  }
               }
               else {
                  time.setMinute(0);
                  time.setSecond(0);
               }
               time.setMillisecond(0);
            }
            catch (Exception e) {
               time = null;
            }
            break;
         }
         case 13 : {
            // Dashed day-month-year layout read by position: day at 0-1, month at 3-4 when at
            // least five characters, year at 6-9 when at least ten.
            if (param.length() < 2) {
               date = null;
               break;
            }
            date = new WDDate();
            date.setDay(Integer.parseInt(param.substring(0, 2)));
            if (param.length() >= 5) {
               date.setMonth(Integer.parseInt(param.substring(3, 5)));
               if (param.length() >= 10) {
                  date.setYear(Integer.parseInt(param.substring(6, 10)));
               }
            }
            break;
         }
         default :
            break;
      }
      // The stored form is rebuilt from the parsed values rather than copied from param, so the
      // control receives the layout of formatType even when param carried extra characters.
      control.modifValeurInterne(formatOutput(keepInputBuffer, listener));
      // render then refreshes the mask buffer from the same values and returns the display text.
      return render(listener);
   }

   /**
    * attempts to parse a time out of a string. the string is expected in a format acceptable to a time mask.
    */
   public WDHeure parseTime(String text) {
      try {
         // The text must cover every compiled position, because each segment is cut out of it by
         // position.
         if (text.length() < segments.size()) return null;
         Iterator it = segments.iterator();
         String hour = "";
         String minute = "";
         String second = "";
         String centiseconds = "";
         String ampm = "";
         String millisecond = "";
         while (it.hasNext()) {
            MaskSegment segment = (MaskSegment) it.next();
            // segments holds one entry per position, the same MaskSegment object repeated over its
            // length, and null for a literal; repeated entries only read the same slice again and
            // leave the result unchanged.
            if (segment == null) continue;
            // Segment positions were recorded before compileMask trimmed the list, so segStart is
            // subtracted to map them into the text.
            String data = text.substring(segment.getPosition() - segStart,
               segment.getPosition() - segStart + segment.getLength());
            switch (segment.getKind()) {
               case 10 :
               case 11 : {
                  // A fully typed hour is used as is; a half-typed one keeps its first character
                  // when that one was typed, so a lone 7 counts as hour 7; an untyped one leaves
                  // the hour empty.
                  if (data.indexOf('_') == -1) hour = data;
                  else if (data.charAt(0) != '_') hour = "" + data.charAt(0);
                  // 12-hour masks fold the hour into 1 to 12: 0 becomes SYMBOLS[7] and 15 becomes
                  // 3. A non-number empties the hour, which makes the method return null below.
                  if (!ampmMode || hour.equals("")) break;
                  try {
                     // ramener l'heure sur 1 à 12
                     int h = Integer.parseInt(hour);
                     if (h == 0) {
                        hour = SYMBOLS[7];
                     }
                     else if (h > 12) {
                        hour = "" + (h - 12);
                     }
                  }
                  catch (Exception e) {
                     hour = "";
                  }
                  break;
               }
               case 12 : {
                  if (data.indexOf('_') == -1) minute = data;
                  else if (data.charAt(0) != '_') minute = "" + data.charAt(0);
                  break;
               }
               case 13 : {
                  if (data.indexOf('_') == -1) second = data;
                  else if (data.charAt(0) != '_') second = "" + data.charAt(0);
                  break;
               }
               case 14 : {
                  if (data.indexOf('_') == -1) centiseconds = data;
                  else if (data.charAt(0) != '_') centiseconds = "" + data.charAt(0);
                  break;
               }
               case 16 : {
                  // Only text exactly equal to SYMBOLS[2] or SYMBOLS[6] is kept; anything else,
                  // placeholders included, gives an empty suffix.
                  ampm = data.equals(SYMBOLS[2]) ? SYMBOLS[2] : data.equals(SYMBOLS[6]) ? SYMBOLS[6] : "";
                  break;
               }
               case 17 : {
                  // Three-position millisecond segment: all three typed digits are used, two
                  // leading typed digits are used as they are, and a single leading digit is
                  // prefixed with SYMBOLS[5].
                  if (data.indexOf('_') == -1) millisecond = data;
                  else if (data.charAt(0) != '_' && data.charAt(1) != '_') millisecond = "" + data.charAt(0) + data.charAt(1);
                  else if (data.charAt(0) != '_') millisecond = SYMBOLS[5] + data.charAt(0);
                  break;
               }
               default : {
                  break;
               }
            }
         }
         // The hour is the only required part; minute, second and centiseconds default to
         // SYMBOLS[5].
         if (hour.equals("")) {
            return null;
         }
         if (minute.equals("")) minute = DateTimeMask.SYMBOLS[5];
         if (second.equals("")) second = DateTimeMask.SYMBOLS[5];
         if (centiseconds.equals("")) centiseconds = DateTimeMask.SYMBOLS[5];
         // WDHeure is built from the concatenated hour, minute and second text; the suffix and the
         // sub-second value are set afterwards.
         WDHeure value = new WDHeure(hour + minute + second);

         value.setAmPm(ampm);

         int mSeconde;
         // A millisecond segment wins; otherwise centiseconds are scaled by 10, e.g. 45 gives 450
         // milliseconds.
         if (!millisecond.equals("")) mSeconde = Integer.parseInt(millisecond);
         else mSeconde = Integer.parseInt(centiseconds) * 10;
         value.setMillisecond(mSeconde);
         return value;
      }
      catch (Exception thrown) {
         // Any failure, including a slice past the end of the text or a non-numeric part, means no
         // time.
         return null;
      }
   }

   /**
    * If another mask needs this one as a filter.
    */
   public String render(DateTimeMask p2) {
      // With another mask given, this mask first renders itself with no listener so its own buffer
      // is refreshed, then either hands off to the other mask's elapsed formatter or continues
      // with the other mask's format and buffer.
      if (p2 != null) {
         if (p2.elapsedFormatter != null) {
            this.render((DateTimeMask) null);
            return renderWith(p2.elapsedFormatter);
         }
         this.render((DateTimeMask) null);
      }

      // Si la saisie doit être au format brute durée ecoulée
      if (elapsedFormatter != null) {
         return renderWith(elapsedFormatter);
      }

      // Nothing parsed for the kind of value this mask edits: the buffer is emptied and nothing is
      // displayed.
      if (isDate && date == null) {
         if (maskBuffer != null) {
            maskBuffer.apply("");
         }
         return "";
      }

      if (!isDate && time == null) {
         if (maskBuffer != null) {
            maskBuffer.apply("");
         }
         return "";
      }

      // outputBuffer collects what the user sees, including day and month names; hBuf collects
      // only the digits that belong in the mask buffer, so names never reach it.
      StringBuffer outputBuffer = new StringBuffer();
      StringBuffer hBuf = new StringBuffer();

      // The listener's format wins, so this mask's values can be drawn in another mask's layout.
      String format = (p2 != null) ? p2.toString() : text;
      // Name tokens are tried three ways: against format for capitalized and upper-case forms, and
      // against this upper-cased copy for the form WDDate returns.
      String uppercase = format.toUpperCase();

      StringCharacterIterator iterator = new StringCharacterIterator(format);
      char character = iterator.first();

      // Tokens are matched at the current index with indexOf(...) == index. After a match the
      // index moves to the token's last character and next() at the loop end steps past it, so
      // setIndex(+3) consumes four characters; compileMask advances the same way, keeping both
      // walks aligned.
      while (iterator.getIndex() < iterator.getEndIndex()) {
         switch (character) {
            case 'A' : {
               // An A starts a year token in a date without time, or wherever SYMBOLS[2] does not
               // start here; otherwise it is the kind 16 suffix.
               if ((isDate && !hasTime)
                     || format.indexOf(SYMBOLS[2], iterator.getIndex()) != iterator.getIndex()) {
                  if (isDate) {
                     if (format.indexOf(SYMBOLS[23], iterator.getIndex()) == iterator.getIndex()) {
                        outputBuffer.append(pad(date.getYear(), 4));
                        hBuf.append(pad(date.getYear(), 4));
                        iterator.setIndex(iterator.getIndex() + 3);
                     }
                     else if (format.indexOf(SYMBOLS[19], iterator.getIndex()) == iterator.getIndex()) {
                        outputBuffer.append(pad(date.getYear(), 4).substring(2, 4));
                        hBuf.append(pad(date.getYear(), 4).substring(2, 4));
                        iterator.setIndex(iterator.getIndex() + 1);
                     }
                     else outputBuffer.append('A');
                  }
                  else {
                     // In a time mask an A that does not start the suffix token is shown as a
                     // literal while hBuf gets SYMBOLS[2] in its place.
                     outputBuffer.append('A');
                     hBuf.append(SYMBOLS[2]);
                  }
               }
               else {
                  // A date mask whose time was not parsed shows two placeholders instead of the
                  // suffix; a suffix that is neither SYMBOLS[2] nor SYMBOLS[6] is shown as
                  // SYMBOLS[6].
                  if (hasTime && time == null) {
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                  }
                  else if (time.getAmPm().equals(SYMBOLS[2])) {
                     outputBuffer.append(SYMBOLS[2]);
                     hBuf.append(SYMBOLS[2]);
                  }
                  else if (time.getAmPm().equals(SYMBOLS[6])) {
                     outputBuffer.append(SYMBOLS[6]);
                     hBuf.append(SYMBOLS[6]);
                  }
                  else {
                     outputBuffer.append(SYMBOLS[6]);
                     hBuf.append(SYMBOLS[6]);
                  }
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               break;
            }
            case 'H' : {
               // H is a literal in a pure date mask, consuming one character.
               if (isDate && !hasTime) {
                  outputBuffer.append('H');
               }
               else if (format.indexOf(SYMBOLS[29], iterator.getIndex()) == iterator.getIndex()) {
                  // Two-character hour token: placeholders while the time is missing, otherwise
                  // the zero-padded hour in both buffers.
                  if (hasTime && time == null) {
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                  }
                  else {
                     outputBuffer.append(pad(time.getHour(), 2));
                     hBuf.append(pad(time.getHour(), 2));
                  }
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else if (hasTime && time == null) {
                  outputBuffer.append('_');
               }
               else {
                  // A single H drops the leading zero on screen but not in hBuf, e.g. hour 7 shows
                  // 7 while the buffer gets 07, which keeps buffer widths fixed.
                  if (Integer.parseInt(pad(time.getHour(), 2)) < 10)
                     outputBuffer.append(pad(time.getHour(), 2).charAt(1));
                  else outputBuffer.append(pad(time.getHour(), 2));
                  hBuf.append(pad(time.getHour(), 2));
               }
               break;
            }
            case 'j' :
            case 'J' : {
               // Day tokens are tried longest first so a name token is not taken for a shorter
               // one: full names consume four characters, short names three, the two-letter
               // numeric day two, and the last case one.
               if (isDate) {
                  if (format.indexOf(SYMBOLS[36], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(StringUtils.capitalize(date.getDayName()));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[14], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayName().toUpperCase());
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (uppercase.indexOf(SYMBOLS[33], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayName());
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[20], iterator.getIndex()) == iterator.getIndex()) {
                     String hValue = StringUtils.capitalize(date.getDayNameShort());
                     // A short name ending with a dot loses it, e.g. a four-character name whose
                     // last character is a dot shows three characters.
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[27], iterator.getIndex()) == iterator.getIndex()) {
                     String hValue = date.getDayNameShort().toUpperCase();
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (uppercase.indexOf(SYMBOLS[40], iterator.getIndex()) == iterator.getIndex()) {
                     String hValue = date.getDayNameShort();
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[31], iterator.getIndex()) == iterator.getIndex()) {
                     // Two-character numeric day token, zero-padded and written to both buffers.
                     outputBuffer.append(pad(date.getDay(), 2));
                     hBuf.append(pad(date.getDay(), 2));
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (format.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     // Jour du mois
                     if (Integer.parseInt(pad(date.getDay(), 2)) < 10)
                        outputBuffer.append(pad(date.getDay(), 2).charAt(1));
                     else outputBuffer.append(pad(date.getDay(), 2));
                     hBuf.append(pad(date.getDay(), 2));
                  }
                  else outputBuffer.append(character);
               }
               else outputBuffer.append(character);
               break;
            }
            case 'm' :
            case 'M' : {
               if (isDate) {
                  // Month names go to the screen and their number to hBuf only when shortYear is
                  // false, matching compileMask, which gives named months a two-position segment
                  // only in that case.
                  if (format.indexOf(SYMBOLS[35], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(StringUtils.capitalize(date.getMonthName()));
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[22], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getMonthName().toUpperCase());
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (uppercase.indexOf(SYMBOLS[38], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getMonthName());
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[34], iterator.getIndex()) == iterator.getIndex()) {
                     // Mois (court)
                     String hValue = StringUtils.capitalize(date.getMonthNameShort());
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[25], iterator.getIndex()) == iterator.getIndex()) {
                     String hValue = date.getMonthNameShort().toUpperCase();
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (uppercase.indexOf(SYMBOLS[41], iterator.getIndex()) == iterator.getIndex()) {
                     String hValue = date.getMonthNameShort();
                     if (hValue.indexOf('.') == hValue.length() - 1)
                        hValue = hValue.substring(0, hValue.length() - 1);
                     outputBuffer.append(hValue);
                     if (!shortYear) hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[37], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(pad(date.getMonth(), 2));
                     hBuf.append(pad(date.getMonth(), 2));
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (format.indexOf(SYMBOLS[32], iterator.getIndex()) == iterator.getIndex()
                        && hasTime) {
                     // Minutes
                     if (time == null) {
                        // This branch is reached only with hasTime, where SYMBOLS[32] is read as
                        // minutes rather than months; setValue relies on it by swapping
                        // SYMBOLS[37] for SYMBOLS[32] in the time half of a combined mask.
                        outputBuffer.append('_');
                        outputBuffer.append('_');
                     }
                     else {
                        outputBuffer.append(pad(time.getMinute(), 2));
                        hBuf.append(pad(time.getMinute(), 2));
                     }
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (format.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     // Mois
                     if (Integer.parseInt(pad(date.getMonth(), 2)) < 10)
                        outputBuffer.append(pad(date.getMonth(), 2).charAt(1));
                     else outputBuffer.append(pad(date.getMonth(), 2));
                     hBuf.append(pad(date.getMonth(), 2));
                  }
                  else outputBuffer.append(character);
               }
               else {
                  // In a time-only mask a month letter can only start the minute token, matched
                  // case-insensitively through uppercase.
                  if (uppercase.indexOf(SYMBOLS[37], iterator.getIndex()) == iterator.getIndex()) {
                     // Minutes
                     outputBuffer.append(pad(time.getMinute(), 2));
                     hBuf.append(pad(time.getMinute(), 2));
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else {
                     outputBuffer.append(character);
                  }
               }
               break;
            }
            case 'S' : {
               // S is a literal in a pure date mask and outside a SYMBOLS[16] token.
               if (isDate && !hasTime) {
                  outputBuffer.append('S');
               }
               else if (format.indexOf(SYMBOLS[16], iterator.getIndex()) == iterator.getIndex()) {
                  if (hasTime && time == null) {
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                  }
                  else {
                     outputBuffer.append(pad(time.getSecond(), 2));
                     hBuf.append(pad(time.getSecond(), 2));
                  }
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else outputBuffer.append('S');
               break;
            }
            case 'Y' : {
               if (isDate) {
                  // Four- and two-character year tokens; the short form takes the last two digits
                  // of the padded year, e.g. 2007 gives 07.
                  if (format.indexOf(SYMBOLS[43], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(pad(date.getYear(), 4));
                     hBuf.append(pad(date.getYear(), 4));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[39], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(pad(date.getYear(), 4).substring(2, 4));
                     hBuf.append(pad(date.getYear(), 4).substring(2, 4));
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else outputBuffer.append('Y');
               }
               else outputBuffer.append('Y');
               break;
            }
            case 'd' :
            case 'D' : {
               // Same day tokens as the J branch, through a second set of SYMBOLS entries.
               if (isDate) {
                  if (format.indexOf(SYMBOLS[17], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(StringUtils.capitalize(date.getDayName()));
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[26], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayName().toUpperCase());
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (uppercase.indexOf(SYMBOLS[42], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayName());
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (format.indexOf(SYMBOLS[30], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(StringUtils.capitalize(date.getDayNameShort()));
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[15], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayNameShort().toUpperCase());
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (uppercase.indexOf(SYMBOLS[28], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(date.getDayNameShort());
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (format.indexOf(SYMBOLS[24], iterator.getIndex()) == iterator.getIndex()) {
                     outputBuffer.append(pad(date.getDay(), 2));
                     hBuf.append(pad(date.getDay(), 2));
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (format.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     // Jours du mois
                     if (Integer.parseInt(pad(date.getDay(), 2)) < 10)
                        outputBuffer.append(pad(date.getDay(), 2).charAt(1));
                     else outputBuffer.append(pad(date.getDay(), 2));
                     hBuf.append(pad(date.getDay(), 2));
                  }
                  else {
                     outputBuffer.append(character);
                  }
               }
               else {
                  outputBuffer.append(character);
               }
               break;
            }
            case 'C' : {
               // Sub-second tokens: SYMBOLS[18] shows three millisecond digits and SYMBOLS[21]
               // only the first two of them, e.g. 450 milliseconds shows 45.
               if (isDate && !hasTime) outputBuffer.append('C');
               else if (format.indexOf(SYMBOLS[18], iterator.getIndex()) == iterator.getIndex()) {
                  if (hasTime && time == null) {
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                  }
                  else {
                     outputBuffer.append(pad(time.getMillisecond(), 3));
                     hBuf.append(pad(time.getMillisecond(), 3));
                  }
                  iterator.setIndex(iterator.getIndex() + 2);
               }
               else if (format.indexOf(SYMBOLS[21], iterator.getIndex()) == iterator.getIndex()) {
                  if (hasTime && time == null) {
                     outputBuffer.append('_');
                     outputBuffer.append('_');
                  }
                  else {
                     outputBuffer.append(pad(time.getMillisecond(), 3).substring(0, 2));
                     hBuf.append(pad(time.getMillisecond(), 3).substring(0, 2));
                  }
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else outputBuffer.append('C');
               break;
            }
            default : {
               outputBuffer.append(character);
               break;
            }
         }

         character = iterator.next();
      }

      // hBuf goes to the listener's buffer when it has one, so a mask used as a filter fills the
      // buffer of the mask it draws for.
      if (p2 != null && p2.maskBuffer != null) {
         p2.maskBuffer.apply(hBuf.toString());
      }
      else if (maskBuffer != null) {
         maskBuffer.apply(hBuf.toString());
      }

      return outputBuffer.toString();
   }

   /**
    * Applique un caractère saisi (ou une suppression si la saisie est vide) au buffer du masque
    */
   @Override
   public String process(SaisieControl source, String inputBuffer, int dS, int fS,
         MaskListener listener) {
      // Only the first character of inputBuffer is considered; dS and fS are the selection bounds
      // in the same trimmed coordinates as the segment list.
      try {
         // An empty input is a deletion: the range from dS to fS is replaced by nothing and the
         // values are parsed again.
         if (inputBuffer.equals("")) {
            maskBuffer.apply(dS, fS - dS, inputBuffer);
            // A date mask parses the time from the same text only when hasTime; a time mask parses
            // only the time.
            if (isDate) {
               date = parseDate(maskBuffer.getText());
               if (hasTime) {
                  time = parseTime(maskBuffer.getText());
               }
            }
            else {
               time = parseTime(maskBuffer.getText());
            }
            // The control receives the stored form with missing parts filled, since sethBuf is
            // passed as true.
            control.modifValeurInterne(formatOutput(true, (DateTimeMask) listener));
            // After a deletion the caret follows the buffer's own position.
            selectionStart = maskBuffer.getPosition();
            selectionEnd = maskBuffer.getPosition();
         }
         else {
            // The caret defaults to the edit start; the filter methods may move it before
            // returning.
            selectionStart = dS;
            selectionEnd = dS;
            // filterChar returns an empty string to reject, SYMBOLS[10] for a separator, or the
            // text to write, which may be longer than the typed character.
            String filtered = filterChar(inputBuffer.charAt(0), dS);
            // A rejected character changes nothing, and the selection is copied back from the
            // control so the caret stays where the user had it.
            if (filtered.equals("")) {
               selectionStart = source.getDebutSelection();
               selectionEnd = source.getFinSelection();
            }
            else if (!filtered.equals(SYMBOLS[10])) {
               // SYMBOLS[10] is skipped because advanceTo already moved the selection and the
               // buffer must stay untouched; any other result replaces the selection and the
               // values are parsed again.
               maskBuffer.apply(dS, fS - dS, filtered);
               if (isDate) {
                  date = parseDate(maskBuffer.getText());
                  if (hasTime) {
                     time = parseTime(maskBuffer.getText());
                  }
               }
               else {
                  time = parseTime(maskBuffer.getText());
               }
               control.modifValeurInterne(formatOutput(true, (DateTimeMask) listener));
            }
         }
      }
      catch (Exception e) {
         // Any failure returns an empty string instead of the buffer text.
         return "";
      }
      return maskBuffer.getText();
   }

   /**
    * Formatage de la valeur interne
    */
   private String formatOutput(boolean sethBuf, DateTimeMask listener) {
      // refId is the deepest time segment kind of the mask whose layout counts: this one, or the
      // listener when it is a different mask without elapsed formatting.
      int refId = timeKind;
      // Les parties non saisies ne sont pas complétées pour une durée écoulée
      if (listener != null && listener != this) {
         if (listener.elapsedFormatter == null) {
            refId = listener.timeKind;
         }
         else sethBuf = false;
      }
      else if (elapsedFormatter != null) {
         sethBuf = false;
      }

      String HValue = "";
      StringBuffer outputBuffer = new StringBuffer("");
      if (isDate && date == null) return "";

      if (!isDate && time == null) return "";

      // The hour goes back to 24-hour form: with SYMBOLS[6] an hour below 12 gains 12, e.g. 3
      // gives 15; with SYMBOLS[2] hour 12 becomes SYMBOLS[5]; any other suffix keeps the padded
      // hour.
      if (time != null) {
         HValue = pad(time.getHour(), 2);
         try {
            // Conversion en heure sur 24
            if (time.getAmPm().equals(SYMBOLS[6])) {
               int hour = Integer.parseInt(pad(time.getHour(), 2));
               if (hour < 12) HValue = "" + (hour + 12);
            }
            else if (time.getAmPm().equals(SYMBOLS[2])
                  && Integer.parseInt(pad(time.getHour(), 2)) == 12) HValue = SYMBOLS[5];
         }
         catch (Exception e) {
            // heure conservée telle quelle
         }
      }
      switch (formatType) {
         case 0 :
            // Layout 0 stores the mask text itself, placeholders included.
            outputBuffer.append(maskBuffer.getText());
            break;
         case 1 :
            // Date layouts write fixed-width zero-padded fields; two-digit years keep the last two
            // digits of the padded year.
            outputBuffer.append(pad(date.getYear(), 4));
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getDay(), 2));
            break;
         case 2 :
            outputBuffer.append(pad(date.getYear(), 4).substring(2, 4));
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getDay(), 2));
            break;
         case 3 :
            outputBuffer.append(pad(date.getYear(), 4));
            outputBuffer.append('-');
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append('-');
            outputBuffer.append(pad(date.getDay(), 2));
            break;
         case 4 :
            outputBuffer.append(pad(date.getDay(), 2));
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getYear(), 4));
            break;
         case 5 :
            outputBuffer.append(pad(date.getDay(), 2));
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getYear(), 4).substring(2, 4));
            break;
         case 6 :
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getDay(), 2));
            outputBuffer.append(pad(date.getYear(), 4));
            break;
         case 7 :
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getDay(), 2));
            outputBuffer.append(pad(date.getYear(), 4).substring(2, 4));
            break;
         case 8 :
         case 14 :
            outputBuffer.append(pad(date.getYear(), 4));
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append(pad(date.getDay(), 2));
            // Without a time the date is followed by SYMBOLS[12] instead of the time digits.
            if (time == null) {
               outputBuffer.append(SYMBOLS[12]);
               break;
            }
            outputBuffer.append(HValue);
            // With sethBuf set and no minute segment in the mask, i.e. deepest time kind below 12,
            // the minute is written as SYMBOLS[5]; seconds below 13 and milliseconds below 17 are
            // filled the same way with SYMBOLS[5] and SYMBOLS[13].
            if (refId < 12 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMinute(), 2));
            if (refId < 13 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getSecond(), 2));
            if (formatType != 14) break;
            if (refId < 17 && sethBuf) outputBuffer.append(SYMBOLS[13]);
            else outputBuffer.append(pad(time.getMillisecond(), 3));
            break;
         case 9 :
            outputBuffer.append(HValue);
            if (refId < 12 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMinute(), 2));
            break;
         case 10 :
            outputBuffer.append(HValue);
            if (refId < 12 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMinute(), 2));
            if (refId < 13 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getSecond(), 2));
            break;
         case 11 :
            outputBuffer.append(HValue);
            if (refId < 12 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMinute(), 2));
            if (refId < 13 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getSecond(), 2));
            // Layout 11 stores only the first two of the three padded millisecond digits, e.g. 450
            // milliseconds stores 45.
            if (refId < 14 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMillisecond(), 3).substring(0, 2));
            break;
         case 12 :
            outputBuffer.append(HValue);
            // Layout 12 puts colons between hour, minute and second.
            outputBuffer.append(':');
            if (refId < 12 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getMinute(), 2));
            outputBuffer.append(':');
            if (refId < 13 && sethBuf) outputBuffer.append(SYMBOLS[5]);
            else outputBuffer.append(pad(time.getSecond(), 2));
            break;
         case 13 :
            outputBuffer.append(pad(date.getDay(), 2));
            outputBuffer.append('-');
            outputBuffer.append(pad(date.getMonth(), 2));
            outputBuffer.append('-');
            outputBuffer.append(pad(date.getYear(), 4));
            break;
         default :
            break;
      }

      return outputBuffer.toString();
   }

   /**
    * Compile le masque d'affichage en segments de saisie
    */
   private String compileMask(String mask) {
      StringCharacterIterator iterator = new StringCharacterIterator(mask);
      char character = iterator.first();

      // Boucler pour la taille du masque
      while (iterator.getIndex() < iterator.getEndIndex()) {
         // Each recognized token becomes one MaskSegment whose kind says what its positions hold:
         // 0 four-digit year, 1 two-digit year, 4 and 5 month, 8 and 9 day, 10 and 11 hour, 12
         // minute, 13 second, 14 centiseconds, 16 suffix, 17 milliseconds; any other character
         // becomes a literal.
         switch (character) {
            case 'A' : {
               // In a date mask an A first tries the year tokens and only then, with hasTime, the
               // suffix token; in a time mask it can only start the suffix.
               if (isDate) {
                  if (mask.indexOf(SYMBOLS[23], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 0, 4), character);
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (mask.indexOf(SYMBOLS[19], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 1, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (hasTime
                        && mask.indexOf(SYMBOLS[2], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 16, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else appendSegment(null, 'A');
               }
               else if (mask.indexOf(SYMBOLS[2], iterator.getIndex()) == iterator.getIndex()) {
                  appendSegment(new MaskSegment(this, "", 0, 16, 2), character);
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else appendSegment(null, 'A');
               break;
            }
            case 'H' : {
               // SYMBOLS[29] gives a two-position kind 10 hour, while a lone H gives a kind 11
               // hour, which filterHourDigit treats like a month in 12-hour masks.
               if (isDate && !hasTime) appendSegment(null, 'H');
               else if (mask.indexOf(SYMBOLS[29], iterator.getIndex()) == iterator.getIndex()) {
                  appendSegment(new MaskSegment(this, "", 0, 10, 2), character);
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else appendSegment(new MaskSegment(this, "", 0, 11, 2), character);
               break;
            }
            case 'j' :
            case 'J' : {
               if (isDate) {
                  // Day names give zero-length kinds 6 and 7, so appendSegment adds no positions
                  // for them and only render shows them.
                  if (mask.indexOf(SYMBOLS[33], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[36], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[63], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 6, 0), character);
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (mask.indexOf(SYMBOLS[40], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[20], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[64], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 7, 0), character);
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (mask.indexOf(SYMBOLS[31], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 8, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (mask.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 9, 2), character);
                  }
                  else appendSegment(null, character);
               }
               else appendSegment(null, character);
               break;
            }
            case 'm' :
            case 'M' : {
               if (isDate) {
                  if (mask.indexOf(SYMBOLS[38], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[35], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[60], iterator.getIndex()) == iterator.getIndex()) {
                     // Named months stay editable as two month digits, kind 4, unless shortYear,
                     // where they become zero-length kinds 2 and 3.
                     if (!shortYear) {
                        appendSegment(new MaskSegment(this, "", 0, 4, 2), character);
                     }
                     else {
                        appendSegment(new MaskSegment(this, "", 0, 2, 0), character);
                     }
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (mask.indexOf(SYMBOLS[41], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[34], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[61], iterator.getIndex()) == iterator.getIndex()) {
                     if (!shortYear) {
                        appendSegment(new MaskSegment(this, "", 0, 4, 2), character);
                     }
                     else {
                        appendSegment(new MaskSegment(this, "", 0, 3, 0), character);
                     }
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (mask.indexOf(SYMBOLS[37], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 4, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (mask.indexOf(SYMBOLS[32], iterator.getIndex()) == iterator.getIndex()
                        && hasTime) {
                     // Minutes inside a date mask exist only with hasTime; without it the same
                     // letters fall through to the one-letter month token.
                     appendSegment(new MaskSegment(this, "", 0, 12, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (mask.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 5, 2), character);
                  }
                  else appendSegment(null, character);
               }
               else {
                  // A time mask accepts both SYMBOLS[37] and SYMBOLS[32] as minutes.
                  if (mask.indexOf(SYMBOLS[37], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[32], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 12, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else appendSegment(null, character);
               }
               break;
            }
            case 'S' : {
               if (isDate && !hasTime) appendSegment(null, character);
               else if (mask.indexOf(SYMBOLS[16], iterator.getIndex()) == iterator.getIndex()) {
                  appendSegment(new MaskSegment(this, "", 0, 13, 2), character);
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else appendSegment(null, character);
               break;
            }
            case 'Y' : {
               if (isDate) {
                  if (mask.indexOf(SYMBOLS[43], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 0, 4), character);
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (mask.indexOf(SYMBOLS[39], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 1, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else appendSegment(null, 'Y');
               }
               else appendSegment(null, 'Y');
               break;
            }
            case 'd' :
            case 'D' : {
               if (isDate) {
                  if (mask.indexOf(SYMBOLS[42], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[17], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[59], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 6, 0), character);
                     iterator.setIndex(iterator.getIndex() + 3);
                  }
                  else if (mask.indexOf(SYMBOLS[28], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[30], iterator.getIndex()) == iterator.getIndex()
                        || mask.indexOf(SYMBOLS[62], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 7, 0), character);
                     iterator.setIndex(iterator.getIndex() + 2);
                  }
                  else if (mask.indexOf(SYMBOLS[24], iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 8, 2), character);
                     iterator.setIndex(iterator.getIndex() + 1);
                  }
                  else if (mask.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                     appendSegment(new MaskSegment(this, "", 0, 9, 2), character);
                  }
                  else appendSegment(null, character);
               }
               else appendSegment(null, character);
               break;
            }
            case 'C' : {
               if (isDate && !hasTime) appendSegment(null, character);
               else if (mask.indexOf(SYMBOLS[18], iterator.getIndex()) == iterator.getIndex()) {
                  // SYMBOLS[18] gives a three-position kind 17 millisecond segment and SYMBOLS[21]
                  // a two-position kind 14 segment.
                  appendSegment(new MaskSegment(this, "", 0, 17, 3), character);
                  iterator.setIndex(iterator.getIndex() + 2);
               }
               else if (mask.indexOf(SYMBOLS[21], iterator.getIndex()) == iterator.getIndex()) {
                  appendSegment(new MaskSegment(this, "", 0, 14, 2), character);
                  iterator.setIndex(iterator.getIndex() + 1);
               }
               else appendSegment(null, character);
               break;
            }
            default : {
               appendSegment(null, character);
               break;
            }
         }

         character = iterator.next();
      }

      // si le segment n'a pas été défini
      if (segStart == -1) segStart = bufStart = PART_NONE;
      if (segEnd == -1) segEnd = bufEnd = PART_NONE;
      // Literals before the first segment and after the last are trimmed from both the list and
      // the display text, so buffer positions start at the first editable character; segment
      // positions keep the untrimmed index, which is why callers subtract segStart.
      segments = new ArrayList(segments.subList(segStart, segEnd));
      displayBuffer = new StringBuffer(displayBuffer.toString().substring(
         bufStart, bufEnd));
      return displayBuffer.toString();
   }

   /**
    * Maps a public part code to a format name from SYMBOLS. For PART_TWO_B to PART_SEVEN_B,
    * PART_NINE_B to PART_THIRTEEN_B and the default, the entry returned is one that
    * parseFormatType compares its upper-cased input against for the same layout number, the
    * default pairing with layout 1.
    */
   public static String tokenForType(int partIndex) {
      String retour;
      switch (partIndex) {
         case PART_ZERO :
            retour = "";
            break;
         case PART_TWO_B :
            retour = DateTimeMask.SYMBOLS[48];
            break;
         case PART_THREE_B :
            retour = DateTimeMask.SYMBOLS[44];
            break;
         case PART_FOUR_B :
            retour = DateTimeMask.SYMBOLS[53];
            break;
         case PART_FIVE_B :
            retour = DateTimeMask.SYMBOLS[45];
            break;
         case PART_SIX_B :
            retour = DateTimeMask.SYMBOLS[49];
            break;
         case PART_SEVEN_B :
            retour = DateTimeMask.SYMBOLS[57];
            break;
         case PART_EIGHT_B :
            retour = DateTimeMask.SYMBOLS[50];
            break;
         case PART_NINE_B :
            retour = DateTimeMask.SYMBOLS[52];
            break;
         case PART_TEN_B :
            retour = DateTimeMask.SYMBOLS[51];
            break;
         case PART_ELEVEN_B :
            retour = DateTimeMask.SYMBOLS[54];
            break;
         case PART_TWELVE_B :
            retour = DateTimeMask.SYMBOLS[56];
            break;
         case PART_THIRTEEN_B :
            retour = DateTimeMask.SYMBOLS[55];
            break;
         case PART_FOURTEEN_B :
            retour = DateTimeMask.SYMBOLS[47];
            break;
         default :
            retour = DateTimeMask.SYMBOLS[46];
            break;
      }

      return retour;
   }

   /**
    * Filtre un chiffre d'une année sur 4 chiffres.
    */
   public String filterYearDigit(char input, MaskSegment segment, int position,
         int offset) {
      // On the first year position, 1 and 2 are kept alone and the caret moves one place; 0 is
      // prefixed with SYMBOLS[0] and 3 to 9 with SYMBOLS[1], and the caret jumps to position + 3,
      // the last year position. Other characters fall through to the later-position rules.
      if (offset == 0) {
         switch (input) {
            case '0' : {
               selectionStart = position + 3;
               selectionEnd = position + 4;
               return SYMBOLS[0] + input;
            }
            case '1' :
            case '2' : {
               selectionStart = position + 1;
               selectionEnd = position + 2;
               return "" + input;
            }
            case '3' :
            case '4' :
            case '5' :
            case '6' :
            case '7' :
            case '8' :
            case '9' : {
               selectionStart = position + 3;
               selectionEnd = position + 4;
               return SYMBOLS[1] + input;
            }
            default :
               break;
         }
      }

      // Later positions step one place until offset 3, the fourth position, after which the next
      // segment is selected.
      if (offset < 3) {
         selectionStart = position + 1;
         selectionEnd = position + 2;
      }
      else advanceTo(position, segment);
      return "" + input;
   }

   /**
    * Filtre un chiffre du mois (1 à 12).
    */
   public String filterMonthDigit(char input, MaskSegment segment, int position,
         int offset) {
      try {
         if (offset == 0) {
            // A first digit from 2 to 9 is a complete month, so the next segment is selected at
            // once; 0 and 1 wait for a second digit.
            if (input != '0' && input != '1') {
               advanceTo(position, segment);
               return "" + input;
            }
            selectionStart = position + 1;
            selectionEnd = position + 2;
            return "" + input;
         }
         // The first month digit is read back from the buffer at the segment's start, mapped
         // through segStart.
         char current = maskBuffer.getText().charAt(segment.getPosition() - segStart);
         if (current != '_') {
            int result = Integer.parseInt("" + current + input);
            // The two digits must form 1 to 12: 1 then 2 is accepted, while 1 then 3 and 0 then 0
            // are rejected with the selection left as it was.
            if (result > 0 && result <= 12) {
               advanceTo(position, segment);
               return "" + input;
            }
            return "";
         }
      }
      catch (Exception e) {
         // ignorer
      }
      // An untyped first position or a parse failure rejects the character and puts the caret on
      // it.
      selectionStart = position;
      selectionEnd = position;
      return "";
   }

   /**
    * Attempts to parse a date out of a string; the string is expected in a
    * format acceptable to a date mask.
    */
   public WDDate parseDate(String text) {
      try {
         // Unlike parseTime, this loop skips the repeated entries itself, calling next() once per
         // extra position of the segment it just read.
         Iterator it = segments.iterator();
         String day = "";
         String year = "";
         String month = "";
         while (it.hasNext()) {
            MaskSegment segment = (MaskSegment) it.next();
            if (segment == null) continue;
            String data = text.substring(segment.getPosition() - segStart,
               segment.getPosition() - segStart + segment.getLength());
            switch (segment.getKind()) {
               case 0 : {
                  // A complete four-character year is used as is; one missing only its last
                  // character keeps the first three.
                  if (data.indexOf('_') == -1) year = data;
                  else if (data.indexOf('_') == 3) year = data.substring(0, 3) + "";
                  // le segment occupe quatre positions
                  it.next();
                  it.next();
                  it.next();
                  break;
               }
               case 1 : {
                  // A complete two-digit year is prefixed with SYMBOLS[0]; a partial one leaves
                  // the year to the default.
                  if (data.indexOf('_') == -1) year = DateTimeMask.SYMBOLS[0] + data;
                  it.next();
                  break;
               }
               case 4 :
               case 5 : {
                  // Month and day take a complete entry, or its first character when only that was
                  // typed.
                  if (data.indexOf('_') == -1) month = data;
                  else if (data.charAt(0) != '_') month = "" + data.charAt(0);
                  it.next();
                  break;
               }
               case 8 :
               case 9 : {
                  if (data.indexOf('_') == -1) day = data;
                  else if (data.charAt(0) != '_') day = "" + data.charAt(0);
                  it.next();
                  break;
               }
               default : {
                  break;
               }
            }
         }
         if (day.equals("")) {
            if (this.text.indexOf("") != -1) return null;
            day = DateTimeMask.SYMBOLS[8];
         }
         // A missing month or year comes from a new WDDate through defaultMonth and defaultYear,
         // padded to two and four digits.
         String monthValue = month.equals("") ? defaultMonth() : month;
         String yearValue = year.equals("") ? defaultYear() : year;
         // The parts are concatenated year, month, day for the WDDate constructor; any failure
         // yields null.
         return new WDDate(yearValue + monthValue + day);
      }
      catch (Exception thrown) {
         return null;
      }
   }

   /**
    * Filtre le caractère saisi à la position donnée du masque compilé.
    */
   private String filterChar(char input, int partPosition) {
      // Positions outside the compiled list reject the character.
      if (partPosition >= 0 && partPosition < segments.size()) {
         MaskSegment partRef = (MaskSegment) segments.get(partPosition);
         // Slash, space and colon act as separators; any other character must be a digit, or A or
         // P in either case when ampmMode.
         if (input != '/' && input != ' ' && input != ':') {
            if (!Character.isDigit(input)
                  && (!ampmMode || Character.toUpperCase(input) != 'P' && Character.toUpperCase(input) != 'A')) {
               return "";
            }
            // Literal positions take no input.
            if (partRef == null) {
               return "";
            }
            // offset is the index inside the segment: partPosition is trimmed but the stored
            // segment position is not, so segStart is added back; e.g. segStart 2, segment stored
            // at 5 and typing at 4 give offset 1.
            int offset = segStart + partPosition - partRef.getPosition();
            // Dispatch by kind; zero-length kinds 2, 3, 6 and 7 hold no position and never reach
            // here, and any unlisted kind rejects.
            switch (partRef.getKind()) {
               case 0 :
                  return filterYearDigit(input, partRef, partPosition, offset);
               case 1 :
                  return filterShortYearDigit(input, partRef, partPosition, offset);
               case 4 :
               case 5 :
                  return filterMonthDigit(input, partRef, partPosition, offset);
               case 16 :
                  return filterAmPm(input, partRef, partPosition, offset);
               case 17 :
                  return filterMillisecondDigit(input, partRef, partPosition, offset);
               case 8 :
               case 9 :
                  return filterDayDigit(input, partRef, partPosition, offset);
               case 10 :
               case 11 :
                  return filterHourDigit(input, partRef, partPosition, offset);
               case 12 :
               case 13 :
                  return filterMinuteOrSecondDigit(input, partRef, partPosition, offset);
               case 14 :
                  return filterCentisecondDigit(input, partRef, partPosition, offset);
               default :
                  return "";
            }
         }
         // un séparateur passe au segment suivant
         advanceTo(partPosition, partRef);
         // SYMBOLS[10] tells process that only the selection changed.
         return SYMBOLS[10];
      }
      return "";
   }

   /**
    * filter characters according to amPmPart symbols
    */
   public String filterAmPm(char input, MaskSegment amPmPart, int pos,
         int offset) {
      // Only the first suffix position accepts input: A gives SYMBOLS[2] and P gives SYMBOLS[6],
      // in either case, and the whole suffix is returned after the next segment is selected;
      // anything else, or any later position, is rejected.
      if (offset == 0) {
         if (Character.toUpperCase(input) == 'A') {
            advanceTo(pos, amPmPart);
            return SYMBOLS[2];
         }
         if (Character.toUpperCase(input) == 'P') {
            advanceTo(pos, amPmPart);
            return SYMBOLS[6];
         }
      }
      return "";
   }

   /**
    * Returns the character if it keeps the segment value between the given bounds, "" otherwise.
    */
   public String filterBetween(char input, MaskSegment segment, int position,
         int offset, String lowest, String highest) {
      try {
         int size = segment.getLength();
         // lowest and highest are bound strings indexed by offset; their character at this offset
         // bounds the typed digit on the first position.
         char low = lowest.charAt(offset);
         char hi = highest.charAt(offset);

         // First position: a digit within the bounds is kept and the caret moves one place.
         if (offset == 0) {
            if (input >= low && input <= hi) {
               selectionStart = position + 1;
               selectionEnd = position + 2;
               return "" + input;
            }
            // Out of range on a one-position segment is a plain rejection.
            if (size == 1) return "";

            // Otherwise the digit is taken as the second one: the first character of lowest is put
            // before it and the caret jumps past both, to the third position of a longer segment
            // or to the next segment.
            if (size > 2) {
               selectionStart = position + 2;
               selectionEnd = position + 3;
            }
            else advanceTo(position, segment);

            return "" + lowest.charAt(0) + input;
         }
         // Later positions: the already-typed part of the segment plus the new digit, passed
         // through StringUtils.pad with the segment width, must not exceed highest as a number.
         if (Integer.parseInt(StringUtils.pad(maskBuffer.getText()
            .substring(position - offset, position)
            + input, size, "")) > Integer.parseInt(highest)) return "";

         // The caret moves one place until the last position of the segment, then the next segment
         // is selected.
         if (offset + 1 < size) {
            selectionStart = position + 1;
            selectionEnd = position + 2;
         }
         else advanceTo(position, segment);

         return "" + input;
      }
      catch (Exception e) {
         // Any failure, such as an offset beyond the bound strings, rejects the character.
         return "";
      }
   }

   /**
    * Extracts leading numbers from a string and returns them.
    */
   public String leadingDigits(String param) {
      // Collects characters from the start up to the first non-digit: 12:30 gives 12, while an
      // empty string or one starting with a letter gives an empty string.
      StringBuffer ret = new StringBuffer("");
      char character;
      for (int i = 0; i < param.length(); i++) {
         character = param.charAt(i);
         if (!Character.isDigit(character)) return ret.toString();
         ret.append(character);
      }
      return ret.toString();
   }

   /**
    * Ajoute un segment, ou un caractère littéral si le segment est null, au masque compilé
    */
   private void appendSegment(MaskSegment partRef, char input) {
      // dateKind and timeKind keep the largest kind seen, which formatOutput later uses to tell
      // which time parts the mask contains; kind 16 counts for neither.
      if (partRef != null) {
         switch (partRef.getKind()) {
            case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 : {
               dateKind = Math.max(dateKind, partRef.getKind());
               break;
            }
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 17 : {
               timeKind = Math.max(timeKind, partRef.getKind());
               break;
            }
            default :
               break;
         }
      }

      // A literal still takes one list entry, null, so list indexes and display positions stay
      // aligned.
      if (partRef == null) {
         segments.add(null);

         if (isSeparator(input)) displayBuffer.append("").append(input);
         else displayBuffer.append(input);
      }
      else {
         switch (partRef.getKind()) {
            // Each editable kind records the first segment's list index and display length as the
            // start of the trimmed range, moves the end past this segment, stores its own
            // untrimmed position and adds one list entry per position.
            case 0 : {
               if (segStart == -1) {
                  segStart = segments.size();
                  bufStart = displayBuffer.length();
               }
               segEnd = segments.size() + partRef.getLength();
               bufEnd = displayBuffer.length() + partRef.getLength();
               partRef.setPosition(segments.size());
               // Four entries match the length 4 that compileMask gives every kind 0 segment.
               segments.add(partRef);
               segments.add(partRef);
               segments.add(partRef);
               segments.add(partRef);
               displayBuffer.append(SYMBOLS[79]);
               break;
            }
            case 16 : {
               if (segStart == -1) {
                  segStart = segments.size();
                  bufStart = displayBuffer.length();
               }
               segEnd = segments.size() + partRef.getLength();
               bufEnd = displayBuffer.length() + partRef.getLength();
               partRef.setPosition(segments.size());
               segments.add(partRef);
               segments.add(partRef);
               displayBuffer.append(SYMBOLS[80]);
               break;
            }
            case 5 :
            case 9 :
            case 11 : {
               if (segStart == -1) {
                  segStart = segments.size();
                  bufStart = displayBuffer.length();
               }
               segEnd = segments.size() + partRef.getLength();
               bufEnd = displayBuffer.length() + partRef.getLength();
               partRef.setPosition(segments.size());
               segments.add(partRef);
               segments.add(partRef);
               displayBuffer.append(SYMBOLS[81]);
               break;
            }
            case 1 :
            case 4 :
            case 8 :
            case 10 :
            case 12 :
            case 13 :
            case 14 :
            case 17 : {
               if (segStart == -1) {
                  segStart = segments.size();
                  bufStart = displayBuffer.length();
               }
               segEnd = segments.size() + partRef.getLength();
               bufEnd = displayBuffer.length() + partRef.getLength();
               partRef.setPosition(segments.size());
               // Kinds whose length varies by token add getLength entries, each with a display
               // character.
               for (int i = 0; i < partRef.getLength(); i++) {
                  segments.add(partRef);
                  displayBuffer.append("");
               }
               break;
            }
            // Zero-length name kinds 2, 3, 6 and 7 land here: they add no entry, leave the bounds
            // alone and get no position.
            default : {
               // On n'ajoute rien
               break;
            }
         }
      }
   }

   @Override
   public void setValue(String pText) {
      // Previous compiled state is discarded and the bounds go back to -1 so appendSegment can
      // detect the first segment again.
      if (!displayBuffer.equals("")) {
         displayBuffer = new StringBuffer();
         segments.clear();
         segStart = bufStart = segEnd = bufEnd = -1;
      }

      WDProjet wdProjet = WDAppelContexte.getContexte().getProjet();
      // Kinds restart at -1 because appendSegment only raises them.
      dateKind = -1;
      timeKind = -1;

      // SYMBOLS[58] selects the project's own masks through getOptionLinguistique: date, time, or
      // both joined by a space, depending on hasTime and isDate.
      if (pText.equals(SYMBOLS[58])) {
         if (hasTime) {
            pText = wdProjet.getOptionLinguistique(0, 0).toString() + " "
                  + wdProjet.getOptionLinguistique(1, 0).toString();
         }
         else if (isDate)
            pText = wdProjet.getOptionLinguistique(0, 0).toString();
         else
            pText = wdProjet.getOptionLinguistique(1, 0).toString();
      }
      else if (pText.equals(DateTimeMask.MARK_LANG_ONE)) {
         pText = wdProjet.getOptionLinguistique(0, 0).toString();
         labelMode = true;
      }
      else if (pText.equals(DateTimeMask.MARK_LANG_TWO)) {
         pText = wdProjet.getOptionLinguistique(1, 0).toString();
         labelMode = true;
      }
      else if (pText.equals(DateTimeMask.MARK_LANG_BOTH)) {
         // For the combined marker the time mask has SYMBOLS[37] replaced by SYMBOLS[32], because
         // in a date mask with hasTime compileMask reads SYMBOLS[37] as a month and SYMBOLS[32] as
         // minutes.
         String marqueA = wdProjet.getOptionLinguistique(0, 0).toString();
         String marqueB = wdProjet.getOptionLinguistique(1, 0).toString();
         pText = marqueA + " " + StringUtils.replace(marqueB, SYMBOLS[37], SYMBOLS[32]);
      }
      else if (pText.equals(DateTimeMask.MARK_RAW)) {
         // The raw marker switches to elapsed-time formatting and returns before compiling,
         // leaving text unchanged and maskBuffer null.
         this.maskBuffer = null;
         elapsedFormatter = new ElapsedTimeFormatter();
         return;
      }
      // text is set before the pattern checks, compileMask and hasAmPmSuffix, which all read it.
      this.text = pText;

      // shortYear must be known before compileMask, since it decides the kind of named-month
      // segments.
      shortYear = (matchesPatternB() || matchesPatternA()) ? true : false;

      // The trimmed display text becomes the buffer's mask; ampmMode is computed afterwards, so
      // the filters see it only once the mask is in place.
      String maskString = this.compileMask(pText);
      maskBuffer.setMask(maskString);
      ampmMode = hasAmPmSuffix();
   }

   /**
    * Starts with an empty segment list, bounds at -1, no values and storage layout 1 for a date or
    * 10 for a time until setFormat changes it; setValue must still be called to compile a mask
    * before input is filtered.
    */
   public DateTimeMask(SaisieControl pControle, boolean pIsDate) {
      baseFlag = PART_NONE;
      segments = new ArrayList();
      segStart = -1;
      bufStart = -1;
      segEnd = -1;
      bufEnd = -1;
      selectionStart = 0;
      selectionEnd = 0;
      date = null;
      time = null;
      formatType = 1;
      ampmMode = false;
      shortYear = false;
      dateKind = -1;
      timeKind = -1;
      elapsedFormatter = null;
      labelMode = false;
      isDate = pIsDate;
      this.control = pControle;
      if (isDate) {
         formatType = 1;
      }
      else {
         formatType = 10;
      }
      this.maskBuffer = new MaskBuffer();
   }

   /**
    * Sélectionne le segment suivant à partir de la position, ou passe au champ suivant
    * si la fin du masque est atteinte.
    */
   private void advanceTo(int position, MaskSegment ref) {
      int i;
      // Looks forward from position for the first entry that belongs to another segment and
      // selects all of it.
      for (i = position; i < segments.size(); i++) {
         MaskSegment refNew = (MaskSegment) segments.get(i);
         if (refNew != null && refNew != ref) {
            selectionStart = i;
            selectionEnd = refNew.getLength() + i;
            break;
         }
      }

      // No later segment: on platforms other than Android, with the control's automatic end of
      // input on, focus moves on; otherwise the caret goes after the current segment counted from
      // position, e.g. position 3 and length 2 give 5.
      if (i == segments.size()) {
         if (PlatformUtils.getPlatform() != Platform.ANDROID && control.isFinSaisieAutomatique()) {
            ((ChampContainer) control).transfererFocus();
         }
         else {
            selectionStart = ref.getLength() + position;
            selectionEnd = position + ref.getLength();
         }
      }
   }

   @Override
   public void reset() {
      // Drops the text, display buffer, segment list, parsed values, control and mask buffer,
      // clearing the list and buffer before letting go of them.
      text = null;
      displayBuffer = null;
      ArrayList list = this.segments;
      if (list != null) {
         list.clear();
         this.segments = null;
      }
      date = null;
      time = null;
      control = null;

      MaskBuffer buffer = maskBuffer;
      if (buffer != null) {
         buffer.clear();
         maskBuffer = null;
      }
   }

   public String filterMillisecondDigit(char input, MaskSegment part, int position,
         int offset) {
      // Three-position milliseconds bounded by SYMBOLS[13] and SYMBOLS[65] through filterBetween.
      return filterBetween(input, part, position, offset, SYMBOLS[13],
         SYMBOLS[65]);
   }

   public void setFormat(String format) {
      // hasTime follows from the layout alone: only layouts 8 and 14 give a date mask time
      // segments.
      formatType = parseFormatType(format);
      hasTime = isDateTimeFormat();
   }

   /**
    * Return the format type matching a format string, defaulting to 1.
    */
   public static int parseFormatType(String format) {
      // Comparison is on the upper-cased name, each layout accepting one or two SYMBOLS entries,
      // with 13 tested before 5; an unknown name is logged through DebugLog.error and treated as
      // layout 1.
      String name = format.toUpperCase();
      if (name.equals(""))
         return 0;
      if (name.equals(SYMBOLS[46]) || name.equals(SYMBOLS[69]))
         return 1;
      if (name.equals(SYMBOLS[48]) || name.equals(SYMBOLS[74]))
         return 2;
      if (name.equals(SYMBOLS[44]) || name.equals(SYMBOLS[78]))
         return 3;
      if (name.equals(SYMBOLS[53]) || name.equals(SYMBOLS[77]))
         return 4;
      if (name.equals(SYMBOLS[55]) || name.equals(SYMBOLS[71]))
         return 13;
      if (name.equals(SYMBOLS[45]) || name.equals(SYMBOLS[72]))
         return 5;
      if (name.equals(SYMBOLS[49]) || name.equals(SYMBOLS[73]))
         return 6;
      if (name.equals(SYMBOLS[57]) || name.equals(SYMBOLS[68]))
         return 7;
      if (name.equals(SYMBOLS[75]) || name.equals(SYMBOLS[66]))
         return 8;
      if (name.equals(SYMBOLS[70]) || name.equals(SYMBOLS[67]))
         return 14;
      if (name.equals(SYMBOLS[52])) return 9;
      if (name.equals(SYMBOLS[51])) return 10;
      if (name.equals(SYMBOLS[54])) return 11;
      if (name.equals(SYMBOLS[56])) return 12;
      DebugLog.error(SYMBOLS[76]);
      return 1;
   }

   public WDHeure getTime() {
      return time;
   }

   @Override
   public String getText() {
      return text;
   }

   /**
    * Filtre un chiffre du jour du mois (1 à 31).
    */
   public String filterDayDigit(char input, MaskSegment segment, int position,
         int offset) {
      try {
         if (offset == 0) {
            // First digits 4 to 9 form a complete day and select the next segment; 0 to 3 wait for
            // a second digit.
            if (input != '1' && input != '2' && input != '3' && input != '0') {
               advanceTo(position, segment);
               return "" + input;
            }
            selectionStart = position + 1;
            selectionEnd = position + 2;
            return "" + input;
         }

         char current = maskBuffer.getText().charAt(segment.getPosition() - segStart);
         if (current != '_') {
            // The two digits must form 1 to 31, so 3 then 5 or 0 then 0 is rejected; unlike the
            // month filter, a rejection here leaves the caret where process put it.
            int result = Integer.parseInt("" + current + input);
            if (result > 0 && result <= 31) {
               advanceTo(position, segment);
               return "" + input;
            }
         }
      }
      catch (Exception e) {
         // ignorer
      }
      return "";
   }

   /**
    * Indique si le format interne contient à la fois une date et une heure
    */
   private boolean isDateTimeFormat() {
      int type = formatType;
      return type == 8 || type == 14;
   }

   public int getSelectionStart() {
      return selectionStart;
   }

   @Override
   public int getPosition() {
      return selectionStart;
   }

   @Override
   public boolean isValid() {
      // A date mask needs a date and, with hasTime, a time too; a time mask needs only a time.
      return isDate ? date != null && (!hasTime || time != null) : time != null;
   }

   /**
    * Indique si la valeur a la longueur attendue par le format interne
    */
   private boolean hasRequiredLength(String value) {
      // Minimum lengths per layout: 8 for 1, 4, 6, 11 and 12; 6 for 2, 5, 7 and 10; 10 for 3 and
      // 13; 14 for 8; 4 for 9; 17 for 14; 0 for any other, which always passes. E.g. layout 9
      // accepts 1230.
      int type = formatType;
      int required = 10;
      boolean result = false;
      switch (type) {
         case 1 :
         case 4 :
         case 6 :
         case 11 :
         case 12 :
            required = 8;
            break;
         case 2 :
         case 5 :
         case 7 :
         case 10 :
            required = 6;
            break;
         case 3 :
         case 13 :
            break;
         case 8 :
            required = 14;
            break;
         case 9 :
            required = 4;
            break;
         case 14 :
            required = 17;
            break;
         default :
            required = 0;
            break;
      }
      return value.length() >= required ? true : result;
   }

   /**
    * Valeur d'un champ de date ou d'heure complétée par des zéros à gauche.
    */
   private static String pad(int value, int width) {
      // Left-pads with zeros up to width and never truncates: pad(7, 2) gives 07 and pad(123, 2)
      // stays 123.
      StringBuilder digits = new StringBuilder(String.valueOf(value));
      while (digits.length() < width) digits.insert(0, '0');
      return digits.toString();
   }

   /**
    * returns the current default year.
    */
   private String defaultYear() {
      // Year of a newly constructed WDDate, padded to four digits; parseDate uses it when the mask
      // yields no year.
      return pad(new WDDate().getYear(), 4);
   }

   /**
    * Filtre un chiffre de l'heure.
    */
   public String filterHourDigit(char input, MaskSegment part, int position,
         int offset) {
      // In 12-hour masks a kind 11 hour reuses the month rules, 1 to 12, and kind 10 uses bounds
      // SYMBOLS[8] to SYMBOLS[7]; 24-hour masks use SYMBOLS[5] to SYMBOLS[9].
      if (ampmMode) {
         if (part.getKind() == 11) return filterMonthDigit(
            input, part, position, offset);

         return filterBetween(input, part, position, offset, SYMBOLS[8],
            SYMBOLS[7]);
      }
      return filterBetween(input, part, position, offset, SYMBOLS[5],
         SYMBOLS[9]);
   }

   public boolean matchesPatternA() {
      // Whole-text regular expression match of the mask against SYMBOLS[3]; together with
      // matchesPatternB it sets shortYear.
      return text.matches(DateTimeMask.SYMBOLS[3]);
   }

   @Override
   public String toString() {
      // Returns the mask text; render reads a listener mask's format this way.
      return text;
   }

   public int getSelectionEnd() {
      return selectionEnd;
   }

   /**
    * returns the current default month.
    */
   private String defaultMonth() {
      // Month of a newly constructed WDDate, padded to two digits, used by parseDate when the mask
      // yields no month.
      return pad(new WDDate().getMonth(), 2);
   }

   public String applyAndGetString(String param, boolean keepInputBuffer) {
      // Runs parseAndApply without a listener, discards its display result and returns what the
      // control then reports, which needs control to be a ChampContainer.
      parseAndApply(param, keepInputBuffer, null);
      return ((ChampContainer) control).getString();
   }

   public WDDate getDate() {
      return date;
   }

   public boolean matchesPatternB() {
      // Whole-text regular expression match of the mask against SYMBOLS[82], the second condition
      // for shortYear.
      return text.matches(DateTimeMask.SYMBOLS[82]);
   }

   public final boolean isLanguageLabel() {
      return labelMode;
   }

   private final String renderWith(ElapsedTimeFormatter formatter) {
      StringBuilder builder = new StringBuilder();
      // Date string then time string, each only when the mask has that part and it was parsed, so
      // a missing part adds nothing to what formatElapsed receives.
      builder.append((isDate && date != null) ? date.getString() : "");
      builder.append((hasTime && time != null) ? time.getString() : "");

      return formatter.formatElapsed(builder.toString());
   }

   public String getBufferText() {
      return maskBuffer.getText();
   }

   public String filterShortYearDigit(char input, MaskSegment part, int position,
         int offset) {
      // Two-digit year bounded by SYMBOLS[5] and SYMBOLS[4]; the same bounds serve centiseconds.
      return filterBetween(input, part, position, offset, SYMBOLS[5],
         SYMBOLS[4]);
   }

   private boolean hasAmPmSuffix() {
      // Finds the first SYMBOLS[2] in the mask text; it counts as the suffix when it sits in the
      // last two characters or the character two places after its start is not M.
      int amPmStart = text.indexOf(DateTimeMask.SYMBOLS[2]);
      if (amPmStart == -1) return false;

      return amPmStart == text.length() - 2 || text.charAt(amPmStart + 2) != 'M';
   }

   public String filterMinuteOrSecondDigit(char input, MaskSegment part, int position,
         int offset) {
      // Minutes and seconds share the bounds SYMBOLS[5] to SYMBOLS[11], so a first digit beyond
      // the upper bound's first digit is taken as a second digit after the lower bound's first
      // character.
      return filterBetween(input, part, position, offset, SYMBOLS[5],
         SYMBOLS[11]);
   }

   public String filterCentisecondDigit(char input, MaskSegment part, int position,
         int offset) {
      return filterBetween(input, part, position, offset, SYMBOLS[5],
         SYMBOLS[4]);
   }

   private boolean isSeparator(char input) {
      // Characters that appendSegment writes to the display through its separator branch: #, ', *,
      // ?, A, H, L and U.
      return input == '#' || input == '\'' || input == '*' || input == '?'
            || input == 'A' || input == 'H' || input == 'L' || input == 'U';
   }

   // Décodage des chaînes du tableau SYMBOLS
   private static String decodeChars(char[] chars) {
      // XORs each character in place with a key character that repeats every five positions, then
      // interns the result so equal entries share one String instance.
      int max = chars.length;
      for (int i = 0; i < max; i++) {
         chars[i] ^= (i % 5) == 0 ? 'o' : (i % 5) == 1 ? 'm' : (i % 5) == 2 ? 'u' : (i % 5) == 3 ? 'o' : 'i';
      }
      return (new String(chars)).intern();
   }

   private static char[] prepareChars(String param) {
      // Converts the text to a char array for decodeChars; an array shorter than two characters
      // also has its first character XORed with i.
      char[] result = param.toCharArray();
      if (result.length < 2) result[0] ^= 'i';
      return result;
   }

   @Override
   public String process(SaisieControl control, String inputBuffer, int dS, int fS,
         boolean keepInputBuffer, boolean flag, MaskListener listener) {
      // This variant ignores its arguments and returns null; keystrokes are handled by the
      // five-argument process.
      return null;
   }

   public boolean isBlocking() {
      return false;
   }

   public int getMaxLength() {
      return 0;
   }
}
