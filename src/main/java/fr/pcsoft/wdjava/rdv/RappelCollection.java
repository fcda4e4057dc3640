/*
 * Reads a rendezvous's reminders from the calendar Reminders provider into WDRappelRDV elements
 * through the CursorCollection base. query supplies the cursor for the owning event, and
 * readElement turns the current row into an element. copyFor builds a separate collection for
 * another rendezvous by cloning the held elements. newElement and getElementType describe the
 * element kind to the runtime.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collection des rappels sur un rendez vous
 */
public class RappelCollection
        extends fr.pcsoft.wdjava.core.poo.collection.CursorCollection<WDRendezVous, WDRappelRDV> {

    @Override
    public Class<WDRappelRDV> getElementClass() {
        return WDRappelRDV.class;
    }

    @Override
    protected WDRappelRDV readElement(Cursor cursor) {
        return new WDRappelRDV(cursor);
    }

    @Override
    protected Cursor query(WDRendezVous rdv) {
        long eventId = rdv.getEventId();

        // Ids of zero or below are treated as not yet stored, so null is returned and the provider
        // is not queried.
        if (eventId > 0L) {
            ContentResolver cr = AppContext.getInstance().getContentResolver();

            // Three projected columns and a selection from strings[3] whose single placeholder is
            // bound to the event id, with the default sort order.
            Cursor rappels = cr.query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{strings[1], strings[0], strings[2]},
                    strings[3],
                    new String[]{String.valueOf(eventId)}, null);

            return rappels;
        }
        return null;
    }

    public RappelCollection(WDRendezVous rendezvous) {
        super(rendezvous);
    }

    /**
     * @param rdv le rendez vous
     * @return la copie de la collection pour un rendez vous spécifié
     */
    public RappelCollection copyFor(WDRendezVous rdv) {
        // Elements are cloned rather than shared, so editing the copy leaves the source untouched;
        // when elements is null the copy stays unloaded.
        RappelCollection copie = new RappelCollection(rdv);

        if (elements != null) {
            copie.elements = new ArrayList(elements.size());
            WDRappelRDV rp;
            // The update clause runs after the body, so each clone is taken from the element the
            // iterator has just returned.
            for (Iterator it = elements.iterator(); it.hasNext(); copie.elements.add((WDRappelRDV) rp.getClone())) {
                rp = (WDRappelRDV) it.next();
            }

        }
        return copie;
    }

    @Override
    public int getElementType() {
        return 2028;
    }

    @Override
    public WDObjet newElement() {
        return new WDRappelRDV();
    }


    /**
     * Projection columns and selection text for the reminders query, decoded once at class load.
     */
    private static final String[] strings =
            {
                    decode(toCharArray("")),
                    decode(toCharArray("")),
                    decode(toCharArray("")),
                    decode(toCharArray(""))
            };

    /**
     * Décodeur
     */
    private static String decode(char[] array) {
        int min = 0;

        int l = array.length;

        // XORs each char in place with one of five keys picked by index modulo 5 (40, 84, 1, 66,
        // 56) and interns the result; for example index 6 gives 6 % 5 = 1, so key 84.
        for (int max = l, min2 = min; max > min2; min2++) {
            char source = array[min2];
            char dist = 1;

            switch (min2 % 5) {
                case 0:
                    dist = 40;
                    break;
                case 1:
                    dist = 84;
                    break;
                case 2:
                    dist = 1;
                    break;
                case 3:
                    dist = 66;
                    break;
                default:
                    dist = 56;
                    break;
            }

            array[min2] = (char) (source ^ dist);
        }
        return new String(array).intern();
    }

    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        // A one-char input has its first char XORed with 0x38 (56), the key decode also applies at
        // index 4.
        if (arr.length < 2) {
            arr[0] ^= 0x38;
        }
        return arr;
    }

}
