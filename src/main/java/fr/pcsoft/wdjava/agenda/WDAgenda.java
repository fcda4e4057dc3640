/*
 * Shows a device calendar as a WL object. fromCursor copies one row of a calendars cursor into the
 * fields, and getProp returns them by WL property. The id stays -1 until a row is read, which is
 * what isValid tests. Every text field defaults to empty, so a missing column or a null value
 * never gives a null string.
 */
package fr.pcsoft.wdjava.agenda;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Agenda WL : un agenda (calendrier) du périphérique, lu dans CalendarContract.Calendars.
 * Un agenda qui n'a pas été lu sur le périphérique n'est pas valide.
 */
public class WDAgenda extends WDObjet {
   /**
    * -1 marks a calendar that was not read from a cursor, since isValid accepts only ids of 0 or
    * more.
    */
   private long id = -1L;
   private String nom = "";
   private int couleur = 0;
   private String nomCompte = "";
   private String typeCompte = "";

   public WDAgenda() {
      super();
   }

   /**
    * Agenda lu sur la ligne courante d'un curseur sur les agendas.
    */
   static WDAgenda fromCursor(Cursor cursor) {
      WDAgenda agenda = new WDAgenda();
      // getColumnIndex returns -1 when the cursor has no such column. Each read is therefore
      // guarded, and the default value is kept for a missing column.
      int colonne = cursor.getColumnIndex(CalendarContract.Calendars._ID);
      if (colonne >= 0) {
         agenda.id = cursor.getLong(colonne);
      }
      agenda.nom = getString(cursor, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
      agenda.nomCompte = getString(cursor, CalendarContract.Calendars.ACCOUNT_NAME);
      agenda.typeCompte = getString(cursor, CalendarContract.Calendars.ACCOUNT_TYPE);
      colonne = cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR);
      if (colonne >= 0) {
         agenda.couleur = cursor.getInt(colonne);
      }
      return agenda;
   }

   private static String getString(Cursor cursor, String nomColonne) {
      int colonne = cursor.getColumnIndex(nomColonne);
      String valeur = colonne >= 0 ? cursor.getString(colonne) : null;
      return valeur != null ? valeur : "";
   }

   public boolean isValid() {
      return id >= 0L;
   }

   public long getId() {
      return id;
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      // The switch goes through PropertyOrdinalMap.ORDINALS, which turns the property's ordinal
      // into a case number. Properties without a case fall through to WDObjet.
      switch (PropertyOrdinalMap.ORDINALS[prop.ordinal()]) {
         case 1:
            return new WDChaine(nom);
         case 2:
            return new WDEntier4(id);
         case 3:
            return new WDEntier4(couleur);
         case 4:
            return new WDChaine(nomCompte);
         case 5:
            return new WDChaine(typeCompte);
         default:
            return super.getProp(prop);
      }
   }

   @Override
   public String getString() {
      return nom;
   }
}
