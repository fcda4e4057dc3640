/*
 * Represents one device calendar event seen from WLanguage. fromCursor fills it from a row of an
 * instances cursor through a RendezVousRecord; a blank rendez-vous builds an empty record the
 * first time a date is touched. Start and end dates are read and written as properties on that
 * record's WDDateHeure objects, and each write notifies an attached listener on the main thread.
 * Static helpers query the Events table through the application's ContentResolver to predict the
 * next event id and to test whether an id exists. getInviteValues turns the invitee text into
 * Attendees rows.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Rendez-vous WL : un événement d'un agenda du périphérique.
 * Les valeurs natives (titre, dates, lieu...) sont portées par son enregistrement {@link RendezVousRecord}.
 */
public class WDRendezVous extends WDObjet {
    /** Séparateurs admis entre les adresses des invités */
    private static final String SEPARATEURS_INVITES = "[;,\\s]+";

    String title = null;
    RendezVousRecord record = null;
    String invites = null;
    ProprieteListener listener = null;

    /**
     * Stays -1 for a rendez-vous built with the public constructor; only fromCursor sets it, and
     * PROP_ID exposes it.
     */
    private long eventId = -1L;

    public WDRendezVous() {
        super();
    }

    /**
     * Crée un rendez-vous à partir de la ligne courante d'un curseur sur les instances d'événements.
     */
    public static WDRendezVous fromCursor(long id, Cursor cursor) {
        WDRendezVous rdv = new WDRendezVous();
        rdv.eventId = id;
        // The record is built from the cursor's current row, so the cursor must already be
        // positioned on the wanted instance.
        rdv.record = new RendezVousRecord(cursor, true);
        rdv.title = rdv.record.title;
        return rdv;
    }

    /**
     * @return l'identifiant de l'événement natif (-1 si le rendez-vous n'est pas enregistré).
     */
    public long getEventId() {
        return eventId;
    }

    /**
     * @param eventId identifiant de l'événement des invités (valeur négative : non renseigné).
     * @return une ligne d'invité (adresse, événement) par adresse de la liste des invités.
     */
    ContentValues[] getInviteValues(long eventId) {
        // Null, empty or whitespace-only invitee text gives an empty array, never a row with an
        // empty address.
        if (invites == null || invites.trim().length() == 0) {
            return new ContentValues[0];
        }
        String[] adresses = invites.trim().split(SEPARATEURS_INVITES);
        ContentValues[] valeurs = new ContentValues[adresses.length];
        for (int i = 0; i < adresses.length; i++) {
            valeurs[i] = new ContentValues();
            valeurs[i].put(CalendarContract.Attendees.ATTENDEE_EMAIL, adresses[i]);
            // A negative id leaves EVENT_ID unset in every row; 0 and above are written into each
            // row.
            if (eventId >= 0L) {
                valeurs[i].put(CalendarContract.Attendees.EVENT_ID, eventId);
            }
        }
        return valeurs;
    }

    /**
     * @return l'identifiant que recevra le prochain événement créé dans les agendas du périphérique.
     */
    static long getNextEventId() {
        ContentResolver cr = AppContext.getInstance().getContentResolver();
        // Sorting ids in descending order puts the highest existing id on the first row, so only
        // that row is read.
        Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[] {CalendarContract.Events._ID}, null, null,
            CalendarContract.Events._ID + " DESC");
        // With no events or a null cursor, max stays 0 and the result is 1; the finally block
        // closes the cursor even if reading fails.
        long max = 0L;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                max = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return max + 1L;
    }

    /**
     * @return vrai si un événement d'identifiant donné existe dans les agendas du périphérique.
     */
    static boolean isEventCreated(long id) {
        ContentResolver cr = AppContext.getInstance().getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[] {CalendarContract.Events._ID},
            CalendarContract.Events._ID + "=?", new String[] {String.valueOf(id)}, null);
        try {
            // A null cursor counts as not found; the cursor is closed after its count is taken.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates an empty record on demand, so the date properties also work on a rendez-vous that
     * was not read from a cursor.
     */
    private RendezVousRecord getRecord() {
        if (record == null) {
            record = new RendezVousRecord();
        }
        return record;
    }

    @Override
    public WDObjet getProp(EWDPropriete prop) {
        switch (prop) {
            case PROP_ID:
                return new WDEntier4(eventId);
            case PROP_DATEDEBUT:
                // Returns the record's date object itself, so a change made through the returned
                // object bypasses setDate and its listener.
                return getRecord().startDate;
            case PROP_DATEFIN:
                return getRecord().endDate;
            default:
                return super.getProp(prop);
        }
    }

    @Override
    public void setProp(EWDPropriete prop, WDObjet valeur) {
        switch (prop) {
            case PROP_DATEDEBUT:
                setDate(getRecord().startDate, valeur, prop);
                break;
            case PROP_DATEFIN:
                setDate(getRecord().endDate, valeur, prop);
                break;
            default:
                super.setProp(prop, valeur);
                break;
        }
    }

    // Affecte une date du rendez-vous depuis le WLangage et prévient l'écouteur si le texte de la date change
    private void setDate(WDDateHeure date, WDObjet valeur, EWDPropriete prop) {
        // The old text must be captured before setValeur changes the date object in place, because
        // the task receives that same object afterwards.
        String ancienne = date.getString();
        date.setValeur(valeur);
        if (listener != null) {
            ProprieteChangeTask tache = new ProprieteChangeTask(this, ancienne, date, prop, true);
            // On the main thread the task runs at once, before setProp returns; from any other
            // thread it is posted to the main looper and runs later. Either way the listener runs
            // on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                tache.run();
            } else {
                new Handler(Looper.getMainLooper()).post(tache);
            }
        }
    }
}
