/*
 * Holds one appointment reminder as a delay in minutes and a reminder method. Both start at the
 * calendar provider's defaults and are overwritten from the current row of a reminders cursor when
 * the matching columns exist; its string form is the delay alone.
 */
package fr.pcsoft.wdjava.rdv;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Rappel d'un rendez-vous : délai en minutes avant l'événement et mode de rappel (alerte, courriel...).
 */
public class WDRappelRDV extends WDObjet {
    private int minutes = CalendarContract.Reminders.MINUTES_DEFAULT;
    private int methode = CalendarContract.Reminders.METHOD_DEFAULT;

    public WDRappelRDV() {
        super();
    }

    /**
     * Rappel lu sur la ligne courante d'un curseur sur les rappels.
     */
    WDRappelRDV(Cursor cursor) {
        this();
        int colonne = cursor.getColumnIndex(CalendarContract.Reminders.MINUTES);
        // getColumnIndex returns -1 when the cursor's projection lacks the column, so the field
        // keeps its default instead of failing.
        if (colonne >= 0) {
            minutes = cursor.getInt(colonne);
        }
        colonne = cursor.getColumnIndex(CalendarContract.Reminders.METHOD);
        if (colonne >= 0) {
            methode = cursor.getInt(colonne);
        }
    }

    @Override
    public String getString() {
        return String.valueOf(minutes);
    }
}
