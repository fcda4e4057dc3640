package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.CalendarProvider;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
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

    public static final int MODE_SINGLE=0, MODE_RANGE=1, MODE_MULTIPLE=2;

    DateSelection(AbstractCalendar calendar){
        owner=calendar;
        dates = new LinkedHashSet();
        mode=MODE_RANGE;
    }

    public void release(){
        if(dates!=null){
            dates.clear();
            dates=null;
        }
    }

    public CalendarDate getSortedDate(int pos, boolean sort){
        int count=getCount();
        if(pos>0 && pos<=count){
            if(count==1){
                return getFirstDate();
            } else {
                CalendarDate[] date = new CalendarDate[count];
                dates.toArray(date);
                if(sort)
                    Arrays.sort(date);
                return date[pos-1];
            }
        }
        return null;
    }

    public void selectRange(CalendarDate date1, CalendarDate date2) {
        CalendarDate date=date1;
        dates.clear();
        boolean moins = date1.isAfter(date2);
        GregorianCalendar ca = CalendarProvider.getCalendar();
        addDate(date, true);
        while (!date.isSameDay(date2)) {
            ca.set(date.getYear(),DateUtils.toCalendarMonth(date
                    .getMonth()), date.getDay());
            ca.add(Calendar.DAY_OF_YEAR, moins ? -1 : 1);
            date = new CalendarDate(ca);
            addDate(date, true);
        }
    }

    public void setMode(int mode){
        this.mode=mode;
    }

    public void addDate(CalendarDate date, boolean exclusif){
        if(mode==MODE_SINGLE || !exclusif){
            dates.clear();
        }
        dates.add(date);
    }

    public void removeInvalidDates(){
        Iterator ite = dates.iterator();
        CalendarDate tmp=null;
        while (ite.hasNext()) {
            tmp = (CalendarDate) ite
                    .next();
            if (tmp != owner.verifBorneJour(tmp)) {
                 ite.remove();
            }
        }
    }

    public CalendarDate getFirstDate(){
        return dates.size()>0?(CalendarDate)dates.iterator().next():null;
    }

    public boolean removeDate(CalendarDate date){
        return dates.remove(date);
    }

    public int getMode(){
        return mode;
    }

    public void clearDates(){
        dates.clear();
    }

    public boolean containsDate(CalendarDate date){
        return dates.contains(date);
    }

    public int getCount(){
        return dates.size();
    }
}
