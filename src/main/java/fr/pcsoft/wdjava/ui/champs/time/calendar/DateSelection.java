/*
 * Holds the calendar's selected days in insertion order, under a single, multiple or range mode.
 * addDate clears the set first in single mode or when the add is not exclusive. So only exclusive
 * adds in another mode accumulate. selectRange refills the set with every day from the first date
 * to the second, stepping backward when the first is later.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.CalendarProvider;
import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.core.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

class DateSelection {
    final AbstractCalendar owner;

    private LinkedHashSet dates;
    private int mode;

    public static final int MODE_SINGLE=0, MODE_MULTIPLE=1, MODE_RANGE=2;

    DateSelection(AbstractCalendar calendar){
        owner=calendar;
        dates = new LinkedHashSet();
        mode=MODE_MULTIPLE;
    }

    public void release(){
        if(dates!=null){
            dates.clear();
            dates=null;
        }
    }

    /**
     * pos is 1-based, and 0, negatives or values above the count give null; sorting uses
     * CalendarDay's natural order, otherwise insertion order is kept.
     */
    public CalendarDay getSortedDate(int pos, boolean sort){
        int count=getCount();
        if(pos>0 && pos<=count){
            if(count==1){
                return getFirstDate();
            } else {
                CalendarDay[] date = new CalendarDay[count];
                dates.toArray(date);
                if(sort)
                    Arrays.sort(date);
                return date[pos-1];
            }
        }
        return null;
    }

    public void selectRange(CalendarDay date1, CalendarDay date2) {
        CalendarDay date=date1;
        dates.clear();
        // Example: from the 5th to the 3rd, moins is true and the days 5, 4, 3 are added.
        boolean moins = date1.isAfter(date2);
        GregorianCalendar ca = CalendarProvider.getCalendar();
        // In single mode each add clears the set, so only the last day of the range remains.
        addDate(date, true);
        while (!date.isSameDay(date2)) {
            ca.set(date.getYear(),DateUtils.toCalendarMonth(date
                    .getMonth()), date.getDay());
            // add rolls over month and year ends, so ranges may cross them.
            ca.add(Calendar.DAY_OF_YEAR, moins ? -1 : 1);
            date = new CalendarDay(ca);
            addDate(date, true);
        }
    }

    public void setMode(int mode){
        this.mode=mode;
    }

    public void addDate(CalendarDay date, boolean exclusif){
        if(mode==MODE_SINGLE || !exclusif){
            dates.clear();
        }
        dates.add(date);
    }

    public void removeInvalidDates(){
        Iterator ite = dates.iterator();
        CalendarDay tmp=null;
        while (ite.hasNext()) {
            tmp = (CalendarDay) ite
                    .next();
            // Identity test: a date is kept only when verifBorneJour returns the same instance;
            // removal goes through the iterator while looping.
            if (tmp != owner.verifBorneJour(tmp)) {
                 ite.remove();
            }
        }
    }

    public CalendarDay getFirstDate(){
        // First in insertion order, or null when empty.
        return dates.size()>0?(CalendarDay)dates.iterator().next():null;
    }

    public boolean removeDate(CalendarDay date){
        return dates.remove(date);
    }

    public int getMode(){
        return mode;
    }

    public void clearDates(){
        dates.clear();
    }

    public boolean containsDate(CalendarDay date){
        return dates.contains(date);
    }

    public int getCount(){
        return dates.size();
    }
}
