/*
 * Holds a recurrence rule (frequency, interval, an end by count or until date, and per-field
 * lists) and converts it both ways with the runtime's WDRepetition. The builder constructor copies
 * a builder and wraps each list as unmodifiable. The WDRepetition constructor maps the end type
 * and the simple types directly; for type 4 it reads minute, hour, day, month and weekday values
 * through readValues. toRepetition goes the other way and returns null for rules a repetition
 * cannot express, while toString renders the rule as semicolon-separated parts. readValues also
 * writes frequency and interval, so the order of its calls matters.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.DayUtils;
import fr.pcsoft.wdjava.core.utils.RepetitionValues;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rdv.WDRepetition;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

final class RecurrenceRule
{
   private List<Integer> yearDays;
   private List<Integer> months;
   private List<WeekdayNum> weekDays;
   private List<Integer> monthDays;
   private List<Integer> minutes;
   private List<Integer> hours;
   private List<Integer> seconds;

   /**
    * Both toString and toRepetition check until before count, so when both are set the count is
    * ignored.
    */
   private IcsDateTime until;
   private Integer count;

   private Frequency frequency;
   /**
    * May be null; toRepetition treats null and any value of 1 or less alike, as no interval.
    */
   private Integer interval;
   private List<Integer> weekNumbers;

   private List<Integer> setPositions;

   /**
    * Part keys and prefixes used by toString and by the repetition conversion, always looked up by
    * index.
    */
   private static final String[] STRINGS = new String[]{decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars(""))};

   /**
    * Comma-joins the numbers in list order; a null list and an empty list both give "", and [1,
    * 15] gives "1,15".
    */
   private final String joinValues(List<Integer> list) {
      int length = list != null ? list.size() : 0;

      if (length == 0) {
         return "";
      } else {
         StringBuilder result = new StringBuilder();

         for (Number n : list) {
            if (result.length() > 0) {
               result.append(',');
            }

            result.append(n.toString());
         }

         return result.toString();
      }
   }

   /**
    * Builds a type-4 WDRepetition, using value (the start date-time) to fill the fields the rule
    * leaves implicit; returns null when the rule cannot be expressed.
    */
   public final WDRepetition toRepetition(IcsDateTime value) {
      // rules with year days, set positions, seconds or week numbers cannot be converted
      if (yearDays == null && setPositions == null && seconds == null && weekNumbers == null) {
         String minValue = "";
         String hourValue = "";
         String dayOfMonth = "";
         String weekDaysValue = "";
         String monthValue = "";
         // With no frequency the switch is skipped, and only the minute, hour and month lists fill
         // their fields.
         if (frequency != null) {
            // FrequencyIndexMap translates the enum ordinal into a case number, so which frequency
            // each case handles is fixed by that map and not by the ordinal itself.
            switch (FrequencyIndexMap.ordinalMap[frequency.ordinal()]) {
               case 1:
                  return null;

               case 2:
                  // Cases 2 and 3 put an interval into the minute or hour field, which needs a
                  // start value with a time; a date-only start gives null.
                  if (!value.hasTime()) {
                     return null;
                  }

                  // With interval 3 this is STRINGS[0] followed by "3"; a null interval or one of
                  // 1 or less leaves the field empty, so the minutes list can fill it later.
                  minValue = interval == null || interval.intValue() <= 1 ? "" : STRINGS[0] + interval;
                  break;

               case 3:
                  if (!value.hasTime()) {
                     return null;
                  }

                  hourValue = interval == null || interval.intValue() <= 1 ? "" : STRINGS[0] + interval;
                  break;

               case 4:
                  break;

               case 5:
               {
                  List<WeekdayNum> weekDays = this.weekDays;
                  // Explicit weekdays are accepted only for WEEKLY and only as plain days with no
                  // numeric prefix; any prefixed weekday makes the rule inexpressible.
                  if (weekDays != null && weekDays.size() > 0) {
                     if (frequency != Frequency.WEEKLY) {
                        return null;
                     }

                     for (WeekdayNum weekday : weekDays) {
                        if (weekday.getDay() != null) {
                           return null;
                        }

                        if (!weekDaysValue.equals("")) {
                           weekDaysValue = weekDaysValue + "";
                        }

                        // Each weekday goes through its Calendar constant to the runtime day
                        // number expected by the repetition.
                        weekDaysValue = weekDaysValue + String.valueOf(DayUtils.toDayNumber(weekday.getWeekday().getCalendarConstant()));
                     }

                     break;
                  }

                  // without explicit week days, the day of the start date is used
                  Calendar calendar = CoreUtils.getCalendar();
                  calendar.setTime(value.toDefaultDate());
                  weekDaysValue = String.valueOf(DayUtils.toDayNumber(calendar.get(Calendar.DAY_OF_WEEK)));
               }
               break;

               case 6:
                  // Pins the day of month to the start date's day and puts an interval above 1 in
                  // the month field: a start on the 15th with interval 3 gives day "15" and month
                  // STRINGS[0]+"3".
                  dayOfMonth = String.valueOf(value.getDay());
                  if (interval != null && interval.intValue() > 1) {
                     monthValue = STRINGS[0] + interval;
                  }
                  break;

               case 7:
                  // Accepts only an interval of 1 or none, and pins both the day and the month to
                  // the start date.
                  if (interval != null && interval.intValue() > 1) {
                     return null;
                  }

                  dayOfMonth = String.valueOf(value.getDay());
                  monthValue = String.valueOf(value.getMonth());
                  break;
            }
         }

         // A list fills a field only when the switch left it empty, so an interval written above
         // takes precedence over an explicit list.
         if ("".equals(minValue)) {
            minValue = minValue + joinValues(minutes);
         }

         if ("".equals(hourValue)) {
            hourValue = hourValue + joinValues(hours);
         }

         if ("".equals(monthValue)) {
            monthValue = monthValue + joinValues(months);
         }

         WDRepetition result = new WDRepetition();
         // Type 4 is the type whose individual fields the WDRepetition constructor reads back.
         result.setProp(EWDPropriete.PROP_TYPE, 4);
         result.setProp(EWDPropriete.PROP_MINUTE, minValue);
         result.setProp(EWDPropriete.PROP_HEURE, hourValue);
         result.setProp(EWDPropriete.PROP_JOURDUMOIS, dayOfMonth);
         result.setProp(EWDPropriete.PROP_JOURDELASEMAINE, weekDaysValue);
         result.setProp(EWDPropriete.PROP_MOIS, monthValue);

         // End type 2 stores the until date converted in the default time zone, 1 stores the count
         // (only when positive), and 0 means no end; the WDRepetition constructor reads back the
         // same codes.
         if (until != null) {
            result.setProp(EWDPropriete.PROP_DATEFIN, until.toDateHeure(TimeZone.getDefault()));
            result.setProp(EWDPropriete.PROP_TYPEFIN, 2);
         } else if (count != null && count.intValue() > 0) {
            result.setProp(EWDPropriete.PROP_OCCURRENCE, count.intValue());
            result.setProp(EWDPropriete.PROP_TYPEFIN, 1);
         } else {
            result.setProp(EWDPropriete.PROP_TYPEFIN, 0);
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * List getters return unmodifiable lists when the builder or WDRepetition constructor set them,
    * or null when that part is absent.
    */
   public List<WeekdayNum> getWeekDays() {
      return this.weekDays;
   }

   public IcsDateTime getUntil() {
      // Returns a new IcsDateTime built from the stored value rather than the field itself; a null
      // until stays null.
      return this.until != null ? new IcsDateTime(this.until) : null;
   }

   public Frequency getFrequency() {
      return this.frequency;
   }

   public Integer getCount() {
      return this.count;
   }

   public List<Integer> getSeconds() {
      return this.seconds;
   }

   public List<Integer> getHours() {
      return this.hours;
   }

   public List<Integer> getMonthDays() {
      return this.monthDays;
   }

   public List<Integer> getYearDays() {
      return this.yearDays;
   }

   public List<Integer> getWeekNumbers() {
      return this.weekNumbers;
   }

   public List<Integer> getSetPositions() {
      return this.setPositions;
   }

   public List<Integer> getMonths() {
      return this.months;
   }

   public Integer getInterval() {
      return this.interval;
   }

   public List<Integer> getMinutes() {
      return minutes;
   }

   @Override
   public String toString() {
      StringBuilder recur = new StringBuilder();
      if (frequency != null) {
         recur.append(STRINGS[13]);
         recur.append(frequency.name());
      }

      if (until != null) {
         recur.append(';');
         recur.append(STRINGS[12]);

         recur.append(until.format(true, false));
      } else if (count != null) {
         recur.append(';');
         recur.append(STRINGS[4]);
         recur.append(count);
      }

      if (interval != null) {
         recur.append(';');
         recur.append(STRINGS[10]);
         recur.append(interval);
      }

      if (weekNumbers != null) {
         recur.append(';');
         recur.append(STRINGS[5]);
         recur.append(joinValues(weekNumbers));

      }

      if (hours != null) {
         recur.append(';');
         recur.append(STRINGS[2]);
         recur.append(joinValues(hours));
      }

      if (minutes != null) {
         recur.append(';');
         recur.append(STRINGS[11]);
         recur.append(joinValues(minutes));
      }

      if (seconds != null) {
         recur.append(';');
         recur.append(STRINGS[8]);
         recur.append(joinValues(seconds));
      }

      if (months != null) {
         recur.append(';');
         recur.append(STRINGS[7]);
         recur.append(joinValues(months));
      }

      if (monthDays != null) {
         recur.append(';');
         recur.append(STRINGS[6]);
         recur.append(joinValues(monthDays));

      }

      if (setPositions != null) {
         recur.append(';');
         recur.append(STRINGS[1]);
         recur.append(joinValues(setPositions));
      }

      if (yearDays != null) {
         recur.append(';');
         recur.append(STRINGS[9]);
         recur.append(joinValues(yearDays));
      }

      if (weekDays != null && !weekDays.isEmpty()) {
         recur.append(';');
         recur.append(STRINGS[3]);

         boolean first = true;

         for (WeekdayNum weekday : weekDays) {
            if (!first) {
               recur.append(',');
            }

            first = false;

            String day = weekday.getWeekday().getAbbreviation();
            Integer section = weekday.getDay();
            // A weekday with a numeric prefix is written as that number directly before the
            // abbreviation; a prefix of 2 gives "2" followed by the day's abbreviation.
            if (section != null) {
               recur.append(section.intValue()).append(day);
            } else {
               recur.append(day);
            }
         }
      }

      return recur.toString();
   }

   /**
    * Copies the builder's scalar values and wraps each non-null list in an unmodifiable view,
    * which still reflects later changes made to the builder's own lists.
    */
   RecurrenceRule(RecurrenceBuilder builder) {
      frequency = builder.frequency;
      interval = builder.interval;
      count = builder.count;
      until = builder.until;
      seconds = builder.bySecond != null ? Collections.unmodifiableList(builder.bySecond) : null;
      minutes = builder.byMinute != null ? Collections.unmodifiableList(builder.byMinute) : null;
      hours = builder.byHour != null ? Collections.unmodifiableList(builder.byHour) : null;
      monthDays = builder.byMonthDay != null ? Collections.unmodifiableList(builder.byMonthDay) : null;
      weekNumbers = builder.byWeekNo != null ? Collections.unmodifiableList(builder.byWeekNo) : null;
      yearDays = builder.byYearDay != null ? Collections.unmodifiableList(builder.byYearDay) : null;
      months = builder.byMonth != null ? Collections.unmodifiableList(builder.byMonth) : null;
      setPositions = builder.bySetPos != null ? Collections.unmodifiableList(builder.bySetPos) : null;
      weekDays = builder.byDay != null ? Collections.unmodifiableList(builder.byDay) : null;
   }

   /**
    * Default rule: daily, interval 1, no end and no lists.
    */
   public RecurrenceRule() {
      frequency = Frequency.DAILY;
      interval = Integer.valueOf(1);
      count = null;
      until = null;
      seconds = null;
      minutes = null;
      hours = null;
      monthDays = null;
      weekNumbers = null;
      yearDays = null;
      months = null;
      setPositions = null;
      weekDays = null;
   }

   /**
    * Converts a runtime repetition. Any throwable from reading properties is rethrown unchanged
    * through sneakyThrow, while a ParseException from the value parsing is swallowed and keeps the
    * parts set so far.
    */
   public RecurrenceRule(WDRepetition repetition) {
      try {
         count = null;
         until = null;
         seconds = null;
         minutes = null;
         hours = null;
         monthDays = null;
         weekNumbers = null;
         yearDays = null;
         months = null;
         setPositions = null;
         weekDays = null;

         int endType = repetition.getProp(EWDPropriete.PROP_TYPEFIN).getInt();
         // End type 2 parses the end date into until, and 1 takes the occurrence count; any other
         // end type leaves both null.
         if (endType == 2) {
            until = new IcsDateTime(CoreUtils.parseDate(repetition.getProp(EWDPropriete.PROP_DATEFIN), false, false));
         } else if (endType == 1) {
            count = repetition.getProp(EWDPropriete.PROP_OCCURRENCE).getInt();
         }

         int type = repetition.getProp(EWDPropriete.PROP_TYPE).getInt();
         // Types 0-3 map straight to DAILY, WEEKLY, MONTHLY and YEARLY with no lists; any other
         // type except 4 returns with frequency left null; only type 4 reads individual fields.
         switch (type) {
            case 0:
               frequency = Frequency.DAILY;
               return;
            case 1:
               frequency = Frequency.WEEKLY;
               return;
            case 2:
               frequency = Frequency.MONTHLY;
               return;
            case 3:
               frequency = Frequency.YEARLY;
               return;
            case 4:
               break;
            default:
               return;
         }

         try {
            RepetitionValues calendarValues = repetition.parseValues(new WDDateHeure());

            // Fields are read from months down to minutes, and each one sets frequency after its
            // read, so the finest non-empty field wins: months plus hours yields DAILY.
            if (!StringUtils.isEmpty(repetition.getMonthsText())) {
               months = this.readValues(repetition, calendarValues, 4);
               if (months != null) {
                  months = Collections.unmodifiableList(months);
               }

               frequency = Frequency.YEARLY;
            }

            if (!StringUtils.isEmpty(repetition.getDaysOfMonthText())) {
               monthDays = this.readValues(repetition, calendarValues, 3);
               if (monthDays != null) {
                  monthDays = Collections.unmodifiableList(monthDays);
               }

               frequency = Frequency.MONTHLY;
            }

            if (!StringUtils.isEmpty(repetition.getDaysOfWeekText())) {
               weekDays = this.readValues(repetition, calendarValues, 5);
               if (weekDays != null) {
                  weekDays = Collections.unmodifiableList(weekDays);
               }

               frequency = Frequency.WEEKLY;
            }

            if (!StringUtils.isEmpty(repetition.getHoursText())) {
               hours = this.readValues(repetition, calendarValues, 2);
               if (hours != null) {
                  hours = Collections.unmodifiableList(hours);
               }

               frequency = Frequency.DAILY;
            }

            if (!StringUtils.isEmpty(repetition.getMinutesText())) {
               minutes = this.readValues(repetition, calendarValues, 1);
               if (minutes != null) {
                  minutes = Collections.unmodifiableList(minutes);
               }

               frequency = Frequency.HOURLY;
            }
         } catch (ParseException ignored) {
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Reads the parsed values of one field (1 minutes, 2 hours, 3 days of month, 4 months, 5
    * weekdays) into a new list, with weekdays as WeekdayNum. Returns null when the set is empty or
    * holds 99. It also sets frequency, and for the 99 marker may set interval.
    */
   public List readValues(WDRepetition repetition, RepetitionValues values, int field) {
      Set value = values.getValues(field);
      if (value != null && !value.isEmpty()) {
         EWDPropriete property = null;
         switch (field) {
            case 5:
               frequency = Frequency.DAILY;
               property = EWDPropriete.PROP_JOURDELASEMAINE;
               break;
            case 4:
               frequency = Frequency.MONTHLY;
               property = EWDPropriete.PROP_MOIS;
               break;
            case 3:
               frequency = Frequency.DAILY;
               property = EWDPropriete.PROP_JOURDUMOIS;
               break;
            case 2:
               frequency = Frequency.DAILY;
               property = EWDPropriete.PROP_HEURE;
               break;
            case 1:
               frequency = Frequency.MINUTELY;
               property = EWDPropriete.PROP_MINUTE;
               break;
         }

         if (value.contains(Integer.valueOf(99))) {
            // the property holds an interval rather than a list of values
            String valueProperty = repetition.getProp(property).getString();
            if (!StringUtils.isEmpty(valueProperty)) {
               valueProperty = valueProperty.trim();
               // The text from index 2 onward is parsed as an integer and becomes the interval
               // only when it is positive; otherwise interval stays unchanged.
               if (valueProperty.startsWith(STRINGS[0]) && valueProperty.length() > 2) {
                  int sizeValue = CoreUtils.parseInt(valueProperty.substring(2));
                  if (sizeValue > 0) {
                     interval = Integer.valueOf(sizeValue);
                  }
               }
            }

            return null;
         } else
         {
            value = values.getValues(field);
            List resultList;
            if (field == 5) {
               resultList = new LinkedList();

               for (Integer n : (Set<Integer>) value) {
                  resultList.add(new WeekdayNum(Weekday.valueOfDayNumber(n.intValue())));
               }
            } else {
               // Fields other than weekdays keep the set's iteration order in a new LinkedList.
               resultList = new LinkedList(value);
            }

            return resultList;
         }
      } else {
         return null;
      }
   }

   private static String decodeString(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++)
         arr[i] = (char)((int)arr[i] ^
      (new int[] {125, 90, 106, 54, 104})[i % 5]);
      return (new String(arr)).intern();
   }
   private static char[] prepareChars(String str) {
      char[] charArray = str.toCharArray();
      if (charArray.length < 2)
         charArray[0] = (char) (charArray[0] ^ (char) 104);
      return charArray;
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable propagates unchanged; the
      // RuntimeException return type only lets callers write throw sneakyThrow(t).
      throw (T) thrown;
   }
}
