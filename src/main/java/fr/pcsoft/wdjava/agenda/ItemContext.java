/*
 * Ordered name/value parameters of one calendar item, kept in a ListMap: addParameter appends
 * through add, and getType resolves the entry under KEY_D to a ParameterMap. The key constants are
 * shared with the code that reads this context.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.ListMap;

final class ItemContext extends ListMap<String, String>
{
   /**
    * Shared parameter keys; of these, only KEY_D is read inside this class.
    */
   public static final String     KEY_E   = decode(prepareKey(""));
   public static final String     KEY_F   = decode(prepareKey(""));
   public static final String     KEY_B   = decode(prepareKey(""));
   public static final String     KEY_D   = decode(prepareKey(""));
   public static final String     KEY_C   = decode(prepareKey(""));

   public ParameterMap getType()
   {
      String l_type = lookup(KEY_D);
      // An absent entry returns null without calling ParameterMap.get.
      return l_type == null ? null : ParameterMap.get(l_type);
   }

   public void addParameter(String name, String value)
   {
      add(name, value);
   }

   public ItemContext()
   {
      super(0);
   }

   private static final String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x6f;
               break;
            case 3:
               l_b ^= 0x42;
               break;
            case 0:
               l_b ^= 0x56;
               break;
            case 4:
               l_b ^= 0x06;
               break;
            case 2:
               l_b ^= 0x27;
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
         l_r[0] ^= 0x06;
      return l_r;
   }
}
