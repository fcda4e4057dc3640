/*
 * Holds one event's data: title, notes, location, all-day flag, time zone id and start and end
 * WDDateHeure values. The default constructor gives a one-hour slot starting at the current whole
 * hour in the device's time zone. The cursor constructor reads a calendar row instead, putting
 * empty strings or the default zone in place of null columns. copy makes a shallow clone, and
 * clear nulls the text fields while keeping dates and allDay.
 */
package fr.pcsoft.wdjava.rdv;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.database.cursor.CursorReader;

import java.util.Date;
import java.util.TimeZone;

/**
 * L'enregistrement d'un Rendez-Vous
 */
class RendezVousRecord
  implements Cloneable
{
  /**
   * Column names read by the cursor constructor; indices 1 and 3 or 5 and 4 are the two
   * alternative start and end columns.
   */
  private static final String[] strings = 
  {
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")), 
    decode(toCharArray("")) 
  };
  
  String title = "";
  String notes = "";
  String location = "";
  
  WDDateHeure startDate    = null;
  WDDateHeure endDate      = null;
  boolean     allDay       = false;
  
  String timeZoneId   = "";  
  
  /**
   * @return une copie superficielle de l'enregistrement, ou null si la copie échoue
   */
  public RendezVousRecord copy()
  {
    try 
    {
	    // Shallow: the copy shares startDate and endDate objects with the source, so mutating a
	    // date through one record changes the other.
	    return (RendezVousRecord) super.clone();
    } 
    catch (CloneNotSupportedException e) 
    {
      return null;
    }
  }
  
  /**
   * Enregistrement par défaut, débutant à l'heure courante
   */
  RendezVousRecord()
  {
    startDate = (WDDateHeure) Allocator.create(Allocator.TYPE_DATEHEURE, fr.pcsoft.wdjava.core.utils.DateTimeUtils.now());
    // Rounds the start down to the hour: 14:37:12.500 becomes 14:00:00.000, and the end is then
    // 15:00:00.000.
    startDate.setMinute(0);
    startDate.setSeconde(0);
    startDate.setMilliSeconde(0);
    
    // The end is a clone so that adding an hour does not also move startDate.
    endDate = (WDDateHeure) startDate.getClone();
    endDate.addHours(1);

    timeZoneId  = TimeZone.getDefault().getID();
  }
  
  /**
   * Créer un nouvel enregistrement de RDV à partir des données fournies par le native.
   * 
   * @param cursor curseur positionné sur l'événement
   * @param useLibrary choisit les colonnes de dates à lire
   */
  RendezVousRecord(Cursor cursor, boolean useLibrary)
  {
    int rdvField;
    
    title    = CursorReader.getStringColumn(cursor, strings[8]);
    if (title == null)
      title = "";
    notes       = CursorReader.getStringColumn(cursor, strings[7]);
    if (notes == null)
      notes = "";
    // The zone is read before the dates because both are converted in it; a null column falls back
    // to the device's default zone.
    timeZoneId  = CursorReader.getStringColumn(cursor, strings[6]);
    if (timeZoneId == null)
      timeZoneId = TimeZone.getDefault().getID();
    TimeZone tz = TimeZone.getTimeZone(timeZoneId);
    location  = CursorReader.getStringColumn(cursor, strings[2]);
    if (location == null)
      location = "";
    allDay = CursorReader.getBooleanColumn(cursor, strings[0]);
    
    // useLibrary picks columns 5 and 4 instead of 1 and 3; each value is read as milliseconds,
    // wrapped in a Date and converted in tz.
    rdvField  = ((useLibrary) ? 5 : 1);
    startDate = (WDDateHeure) Allocator.create(Allocator.TYPE_DATEHEURE, Base64Codec.fromDate(new Date(CursorReader.getLongColumn(cursor, strings[rdvField])),tz));

    rdvField  = ((useLibrary) ? 4 : 3);
    endDate   = (WDDateHeure) Allocator.create(Allocator.TYPE_DATEHEURE, Base64Codec.fromDate(new Date(CursorReader.getLongColumn(cursor, strings[rdvField])),tz));
  }
  
  private static String decode(char[] input)
  {
    // XORs each char in place with 0x60, 0x07, 0x0b, 0x53 or 0x14 by index modulo 5, then interns;
    // for example index 3 uses 0x53.
    int l = input.length;
    for (int i=0;l>i;i++)
    {
      switch(i%5)
      {
        case 0:
          input[i] ^= 0x60;
          break;
        case 1:
          input[i] ^= 0x07;
          break;
        case 2:
          input[i] ^= 0x0b;
          break;
        case 3:
          input[i] ^= 0x53;
          break;
        default:                
          input[i] ^= 0x14;
          break;
      }
    }   
    return new String(input).intern();
  }

    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        // A one-char input has its first char XORed with 0x14, the key decode also applies at
        // index 4.
        if (arr.length<2) {
            arr[0] ^= 0x14;
        }
        return arr;
    }
  
  public void clear() 
  {
    // Unlike the constructors, which never leave the text fields null, this sets them to null;
    // startDate, endDate and allDay keep their values.
    title   = null;
    notes   = null;
    location= null;
    timeZoneId  = null;
  }
}
