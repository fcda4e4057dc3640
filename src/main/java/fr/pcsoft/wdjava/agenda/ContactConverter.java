/*
 * Converts contact values to and from text: toString puts a fixed prefix in front of a non-empty
 * address, and fromString splits a text into its first two fields, read as name and address.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.StringUtils;

final class ContactConverter implements Converter<ContactValue>
{
   /**
    * Prefix written in front of every non-empty address on output.
    */
   private static final String PREFIX = decode(prepareKey(""));


   @Override
   public String toString(ContactValue p_p)
   {
      String l_address = p_p != null ? p_p.getAddress() : "";
      // A null contact or an empty address gives an empty string, so a bare prefix is never
      // written.
      return !StringUtils.isNullOrEmpty(l_address) ? PREFIX + l_address : "";
   }

  
   @Override
   public ContactValue fromString(String p_p)
   {
      String[] l_x = StringUtils.splitFields(p_p);
      // Missing fields become empty strings, so a text with one field gives a contact with that
      // name and an empty address.
      return new ContactValue(l_x.length > 0 ? l_x[0] : "", l_x.length > 1 ? l_x[1] : "");
   }

   private static final String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x33;
               break;
            case 3:
               l_b ^= 0x38;
               break;
            case 0:
               l_b ^= 0x15;
               break;
            case 4:
               l_b ^= 0x3c;
               break;
            case 2:
               l_b ^= 0x5e;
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
         l_r[0] ^= 0x3c;
      return l_r;
   }
}
