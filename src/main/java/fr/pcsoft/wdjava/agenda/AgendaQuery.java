/*
 * Reads the device calendar provider and returns its results as WD arrays. queryInstances checks
 * the read permission and turns the optional start and end values into a millisecond window. It
 * then asks the provider for event occurrences in that window and can narrow them to one agenda
 * and to a text match on chosen fields. queryCalendars lists the agendas, optionally filtered by
 * one selection clause picked from a field mask. Both methods convert each cursor row with a
 * fromCursor method into 1-based array slots and close the cursor on every exit path.
 */
package fr.pcsoft.wdjava.agenda;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.database.cursor.CursorReader;
import fr.pcsoft.wdjava.rdv.RendezVousAllocator;
import fr.pcsoft.wdjava.rdv.RendezVousException;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

import java.util.ArrayList;
import java.util.List;

public class AgendaQuery {
    /**
     * Strings decoded once when the class loads; their indices supply the permission name, the
     * message key, the projected column names and the selection clauses used below.
     */
    private static final String[] encodedStrings = new String[]{
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray(""))};
    /**
     * Bit values tested against iField: 1 matches the id column exactly, 2, 4 and 8 select text
     * columns in queryInstances, and 1, 16, 32 and 64 pick the selection clause in queryCalendars.
     */
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    private static final int FLAG_16 = 16;
    private static final int FLAG_32 = 32;
    private static final int FLAG_64 = 64;
    /**
     * Upper bound of the instance window, used whenever no end value is given.
     */
    private static final long DEFAULT_END_MILLIS = 1924992000000L;

    /**
     * Retourne les rendez-vous compris entre deux dates, éventuellement restreints à un agenda
     * et filtrés sur le texte recherché dans les champs indiqués.
     */
    public static final WDTableauSimple queryInstances(WDObjet wdCalendar, WDObjet wdStart, WDObjet wdEnd, int iField, String txt) throws RendezVousException {
        WDTableauSimple tabW;
        try {
            // Runs before any provider access; a refusal becomes a RendezVousException with code
            // 101792 carrying the permission message.
            AppContext.getInstance().checkPermissions(new String[]{encodedStrings[10]});
        } catch (PermissionException ex) {
            throw new RendezVousException(101792, ex.getMessage());
        }
        WDAgenda agenda = null;
        // A null or unallocated calendar argument leaves agenda null, so lCalId stays -1, which
        // means "no agenda filter" below.
        if (wdCalendar != null) {
            if (wdCalendar.isAllloue()) {
                agenda = wdCalendar.checkType(WDAgenda.class);
            }
        }
        long lCalId = -1;
        if (agenda != null) {
            // An agenda that fails isValid is reported through the error manager before its id is
            // read.
            if (!agenda.isValid()) {
                WDErreurManager.raiseError(Messages.getMessage(encodedStrings[5], new String[0]));
            }
            lCalId = agenda.getId();
        }
        WDDateHeure wdDtEnd = null;
        if (wdEnd != null) {
            // A bound whose text is empty counts as not given and stays null.
            if (!wdEnd.getString().equals("")) {
                wdDtEnd = Base64Codec.toDateTime(wdEnd, true, true);
            }
        }
        WDDateHeure wdDtStart = null;
        if (wdStart != null) {
            if (!wdStart.getString().equals("")) {
                wdDtStart = Base64Codec.toDateTime(wdStart, true, true);
            }
        }
        // With no bounds at all, the window starts now and runs to DEFAULT_END_MILLIS.
        if (wdDtStart == null && wdDtEnd == null) {
            wdDtStart = new WDDateHeure(DateTimeUtils.getCurrentDateTime());
        }
        // A missing start becomes 0 and a missing end becomes DEFAULT_END_MILLIS, so giving only
        // an end searches everything from 0 up to that end.
        long lDtStart = wdDtStart != null ? wdDtStart.getTimeInMillis() : 0;
        long lDtEnd = wdDtEnd != null ? wdDtEnd.getTimeInMillis() : DEFAULT_END_MILLIS;
        Cursor instanceCursor = null;
        try {
            // Instances.query returns one row per occurrence inside [lDtStart, lDtEnd], so a
            // recurring event can yield several rows.
            instanceCursor = CalendarContract.Instances.query(AppContext.getInstance().getContentResolver(), new String[]{encodedStrings[7], encodedStrings[4], encodedStrings[1], encodedStrings[8], encodedStrings[9], encodedStrings[11], encodedStrings[3], encodedStrings[2], encodedStrings[0], encodedStrings[6]}, lDtStart, lDtEnd);
            int iNbInstances = instanceCursor.getCount();
            // Filtering path: the result size is unknown until every row is scanned, so matches
            // are collected in a list first.
            if (iField != 0 || lCalId != -1) {
                List<Object> rdvs = new ArrayList<>();
                // txt must be non-null on this path; it is lowercased once so that columnContains,
                // which lowercases the column, performs a case-insensitive match.
                txt = txt.toLowerCase();
                instanceCursor.moveToFirst();
                while (!instanceCursor.isAfterLast()) {
                    // Rows from another agenda are skipped; moveToNext must come before continue
                    // or the loop would revisit the same row forever.
                    if (lCalId != -1) {
                        long lRdvCalId = CursorReader.getLongColumn(instanceCursor, encodedStrings[8]);
                        if (lRdvCalId != lCalId) {
                            instanceCursor.moveToNext();
                            continue;
                        }
                    }
                    // The flags are tried in the order 1, 2, 4, 8 and the first one that matches
                    // keeps the row; with iField = 6, for example, a row is kept if either the
                    // column for flag 2 or the column for flag 4 contains txt.
                    if (iField != 0) {
                        boolean bOk = false;
                        // Exact comparison with the decimal form of the id: txt "42" matches id 42
                        // but not 420.
                        if ((iField & FLAG_1) > 0 && txt.equals(String.valueOf(CursorReader.getLongColumn(instanceCursor, encodedStrings[7])))) {
                            bOk = true;
                        }
                        if (!bOk) {
                            if ((iField & FLAG_2) > 0 && columnContains(instanceCursor, encodedStrings[9], txt)) {
                                bOk = true;
                            }
                        }
                        if (!bOk) {
                            if ((iField & FLAG_4) > 0 && columnContains(instanceCursor, encodedStrings[11], txt)) {
                                bOk = true;
                            }
                        }
                        if (!bOk) {
                            if ((iField & FLAG_8) > 0 && columnContains(instanceCursor, encodedStrings[3], txt)) {
                                bOk = true;
                            }
                        }
                        // No selected field matched, so the row is dropped.
                        if (!bOk) {
                            instanceCursor.moveToNext();
                            continue;
                        }
                    }
                    // Each kept row is converted using its id column together with the cursor
                    // positioned on that row.
                    rdvs.add(WDRendezVous.fromCursor(CursorReader.getLongColumn(instanceCursor, encodedStrings[7]), instanceCursor));
                    instanceCursor.moveToNext();
                }
                int iNbRdv = rdvs.size();
                // Array indices are 1-based, so list element i goes into slot i + 1.
                tabW = new WDTableauSimple(1, new int[]{iNbRdv}, 0, new RendezVousAllocator());
                if (iNbRdv > 0) {
                    for (int i = 0; i < iNbRdv; i++) {
                        tabW.setElement((long) (i + 1), (WDObjet) rdvs.get(i));
                    }
                }
            } else {
                // Without any filter, the cursor count sizes the array directly, and the
                // pre-increment of iIdx fills slots 1 to iNbInstances in cursor order.
                tabW = new WDTableauSimple(1, new int[]{iNbInstances}, 0, new RendezVousAllocator());
                if (iNbInstances > 0) {
                    int iIdx = 0;
                    instanceCursor.moveToFirst();
                    while (!instanceCursor.isAfterLast()) {
                        tabW.setElement((long) ++iIdx, WDRendezVous.fromCursor(CursorReader.getLongColumn(instanceCursor, encodedStrings[7]), instanceCursor));
                        instanceCursor.moveToNext();
                    }
                }
            }
        } finally {
            // Runs on return and on any exception thrown by the query or the conversion.
            CursorReader.closeCursor(instanceCursor);
        }
        return tabW;
    }

    /**
     * Permet d'interroger l'ensemble des agendas disponibles sur le périphérique
     *
     * @return Une tableau d'agendas.
     * @throws RendezVousException
     */
    public static final WDTableauSimple queryCalendars(int iField, String txt) throws RendezVousException {

        try {
            AppContext.getInstance().checkPermissions(new String[]{encodedStrings[10]});
        } catch (PermissionException ex) {
            throw new RendezVousException(101792, ex.getMessage());
        }

        Cursor calendarCursor = null;
        try {
            String s = null;
            String[] strArgs = null;
            // A mask of zero or less leaves the selection and its arguments null, so every agenda
            // is returned; otherwise only the first set flag in the order 1, 16, 32, 64 applies,
            // so iField = 17 uses the clause for flag 1.
            if (iField > 0) {
                if ((iField & FLAG_1) == FLAG_1) {
                    s = encodedStrings[18];
                    strArgs = new String[]{txt};
                } else if ((iField & FLAG_16) == FLAG_16) {
                    s = encodedStrings[20];
                    strArgs = new String[]{"" + txt + ""};
                } else if ((iField & FLAG_32) == FLAG_32) {
                    s = encodedStrings[15];
                    strArgs = new String[]{"" + txt + ""};
                } else if ((iField & FLAG_64) == FLAG_64) {
                    s = encodedStrings[21];
                    strArgs = new String[]{"" + txt + ""};

                }
            }
            // The first projected column is also the sort order, so agendas come back ordered by
            // it.
            calendarCursor = AppContext.getInstance().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{encodedStrings[19], encodedStrings[17], encodedStrings[16], encodedStrings[13], encodedStrings[14], encodedStrings[12]}, s, strArgs, encodedStrings[19]);
            int iNbInstances = calendarCursor.getCount();
            // One slot per row, filled from 1 upward with WDAgenda.fromCursor.
            WDTableauSimple tabW = new WDTableauSimple(1, new int[]{iNbInstances}, 0, new AgendaAllocator());
            if (iNbInstances > 0) {
                int iIdx = 0;
                calendarCursor.moveToFirst();
                while (!calendarCursor.isAfterLast()) {
                    tabW.setElement((long) ++iIdx, WDAgenda.fromCursor(calendarCursor));
                    calendarCursor.moveToNext();
                }
            }
            return tabW;
        } finally {
            CursorReader.closeCursor(calendarCursor);
        }
    }

    /**
     * Returns false when the column is null; the caller must pass a lowercased value, for example
     * "meet" is found in "Team Meeting".
     */
    private static final boolean columnContains(Cursor cur, String colName, String value) {
        String desc = CursorReader.getStringColumn(cur, colName);
        return desc != null && desc.toLowerCase().indexOf(value) >= 0;
    }

    /**
     * XORs each character in place with a key from a five-value cycle chosen by its position
     * modulo 5, then interns the result.
     */
    private static String decrypt(char[] data) {
        int key;
        for (int i2 = 0; data.length > i2; i2++) {
            switch (i2 % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 124;
                    break;
            }
            data[i2] = (char) (data[i2] ^ key);
        }
        return new String(data).intern();
    }

    /**
     * Gives decrypt a mutable copy to rewrite; a one-character input also has its first character
     * XORed with 124 beforehand.
     */
    private static char[] toCharArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 124);
        }
        return chars;
    }
}
