/*
 * Collects the parts of a recurrence rule through chained setters and adders; build then hands the
 * builder itself to the RecurrenceRule constructor, which reads its package-visible fields.
 * Frequency starts as DAILY, while until, count, interval and every by-list stay null until set,
 * so a null list means that part was never given. Each Integer collection adder appends to its
 * list and creates it on the first non-empty input, so repeated calls accumulate values and keep
 * duplicates. The varargs forms wrap their arguments with Arrays.asList and delegate to the
 * collection forms.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used as a builder class for the {@link RecurrenceRule} value.
 */
public class RecurrenceBuilder
{

   /**
    * End date-time of the recurrence; null means no end bound has been set.
    */
   IcsDateTime               until         = null;

   /**
    * Default frequency used when setFrequency is never called.
    */
   Frequency                 frequency     = Frequency.DAILY;

   /**
    * Null count and interval mean the rule part was not given.
    */
   Integer                   count         = null;

   Integer                   interval      = null;

   List<Integer>             byHour        = null;

   List<Integer>             byYearDay     = null;

   List<Integer>             byMonthDay    = null;

   /**
    * Weekday entries, each with an optional occurrence number, filled only through addWeekday.
    */
   List<WeekdayNum>          byDay         = null;

   List<Integer>             byWeekNo      = null;

   List<Integer>             bySetPos      = null;

   List<Integer>             byMonth       = null;

   List<Integer>             byMinute      = null;

   List<Integer>             bySecond      = null;

   public RecurrenceBuilder addBySecond(Collection<Integer> v_c)
   {
      // Null or empty input leaves the list as it was, so a null field still means unset; the same
      // check guards every Integer adder.
      if (v_c != null && !v_c.isEmpty())
      {
         if (bySecond == null)
            bySecond = new LinkedList<Integer>();
         bySecond.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addByMinute(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byMinute == null)
            byMinute = new LinkedList<Integer>();
         byMinute.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addByMonthDay(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byMonthDay == null)
            byMonthDay = new LinkedList<Integer>();
         byMonthDay.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addByHour(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byHour == null)
            byHour = new LinkedList<Integer>();
         byHour.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder setFrequency(Frequency pv_Frequency)
   {
      // The value is stored as given, null included, replacing the DAILY default.
      frequency = pv_Frequency;
      return this;
   }

   public RecurrenceBuilder addByWeekNo(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byWeekNo == null)
            byWeekNo = new LinkedList<Integer>();
         byWeekNo.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addWeekday(Weekday... pv_Weekday)
   {
      // Delegates to addByDay, where each weekday is added without an occurrence number.
      return addByDay(Arrays.asList(pv_Weekday));
   }

   public RecurrenceBuilder addYeardays(Integer... pv_YearDays)
   {
      return addByYearDay(Arrays.asList(pv_YearDays));
   }

   public RecurrenceBuilder addMinutes(Integer... pv_Minutes)
   {
      return addByMinute(Arrays.asList(pv_Minutes));
   }

   public RecurrenceBuilder addSeconds(Integer... pv_Seconds)
   {
      return addBySecond(Arrays.asList(pv_Seconds));
   }

   public RecurrenceBuilder setCount(Integer pv_Integer)
   {
      count = pv_Integer;
      return this;
   }

   public RecurrenceBuilder addByYearDay(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byYearDay == null)
            byYearDay = new LinkedList<Integer>();
         byYearDay.addAll(v_c);
      }

      return this;
   }

   public RecurrenceBuilder addWeekNumbers(Integer... pv_WeekNumbers)
   {
      return addByWeekNo(Arrays.asList(pv_WeekNumbers));
   }

   public RecurrenceBuilder addByMonth(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (byMonth == null)
            byMonth = new LinkedList<Integer>();
         byMonth.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addBySetPos(Collection<Integer> v_c)
   {
      if (v_c != null && !v_c.isEmpty())
      {
         if (bySetPos == null)
            bySetPos = new LinkedList<Integer>();
         bySetPos.addAll(v_c);
      }
      return this;
   }

   public RecurrenceBuilder addByMonths(Integer... v_list)
   {
      return addByMonth(Arrays.asList(v_list));
   }

   public RecurrenceBuilder addByDay(Collection<Weekday> v_c)
   {
      // v_c must not be null because its iterator is taken directly; each weekday is added without
      // an occurrence number, so its text is just the weekday name.
      for (Iterator<Weekday> it = v_c.iterator(); it.hasNext();)
      {
         // The cast makes the call resolve plainly to addWeekday(Integer, Weekday) rather than to
         // the varargs form.
         addWeekday((Integer) null, it.next());
      }
      return this;
   }

   public RecurrenceBuilder setUntil(IcsDateTime pv_DateTimeValue)
   {
      // Stores a new IcsDateTime built from the argument rather than the argument itself; null
      // clears the end bound.
      until = pv_DateTimeValue != null ? new IcsDateTime(pv_DateTimeValue) : null;
      return this;
   }

   public RecurrenceRule build()
   {
      // The builder is passed whole, and RecurrenceRule reads its fields in its constructor.
      return new RecurrenceRule(this);
   }

   /**
    * v_i is the optional occurrence number: 2 with weekday W gives the text 2W through
    * WeekdayNum.toString, and null gives just W.
    */
   public RecurrenceBuilder addWeekday(Integer v_i, Weekday pv_weekday)
   {
      // A null weekday adds nothing and leaves byDay unset if it was unset.
      if (pv_weekday != null)
      {
         if (byDay == null)
            byDay = new LinkedList<WeekdayNum>();
         byDay.add(new WeekdayNum(v_i, pv_weekday));
      }
      return this;
   }

   public RecurrenceBuilder addDaysOfMonth(Integer... pv_Days)
   {
      return addByMonthDay(Arrays.asList(pv_Days));
   }

   public RecurrenceBuilder setInterval(Integer pv_Integer)
   {
      interval = pv_Integer;
      return this;
   }

   public RecurrenceBuilder addSetPositions(Integer... pv_Positions)
   {
      return addBySetPos(Arrays.asList(pv_Positions));
   }

   public RecurrenceBuilder addHours(Integer... pv_Hours)
   {
      return addByHour(Arrays.asList(pv_Hours));
   }

}
