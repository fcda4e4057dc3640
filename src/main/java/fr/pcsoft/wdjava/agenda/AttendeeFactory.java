/*
 * Builds Attendee components for the calendar reader: createFrom turns a parsed property value and
 * its parameter context into an attendee with a name and an address, and create returns an empty
 * attendee. The name comes from the context under a fixed key, and the address is cut out of the
 * raw value by ContactProperty.extractAddress.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.Attendee;

final class AttendeeFactory implements ComponentFactory<Attendee>
{
   /**
    * Context key whose entry supplies the attendee's display name.
    */
   private static final String ATTENDEE_KEY = decode(prepareKey(""));


   @Override
   public Attendee createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      // A null context gives an empty name instead of failing, while the address is extracted from
      // the value in every case.
      return new Attendee(p_ctx != null ? p_ctx.lookup(ATTENDEE_KEY) : "", ContactProperty.extractAddress(p_value));
   }

   @Override
   public Attendee create()
   {
      return new Attendee();
   }

   private static String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x45;
               break;
            case 3:
               l_b ^= 0x75;
               break;
            case 0:
               l_b ^= 0x30;
               break;
            case 4:
               l_b ^= 0x68;
               break;
            case 2:
               l_b ^= 0x5f;
               break;
         }
         v_a[i] = l_b;
      }
      return new String(v_a).intern();
   }

   private static final char[] prepareKey(String p_a)
   {
      char[] l_r = p_a.toCharArray();
      if (l_r.length < 2)
         l_r[0] ^= 0x68;
      return l_r;
   }
}
