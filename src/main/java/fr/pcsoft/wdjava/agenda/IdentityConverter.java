/*
 * Converter that passes strings through unchanged in both directions; toString casts its argument
 * to String, so a non-string value throws ClassCastException.
 */
package fr.pcsoft.wdjava.agenda;

class IdentityConverter implements Converter
{
   final EventParser owner;

   IdentityConverter(EventParser p_this)
   {
      owner = p_this;
   }

   @Override
   public String toString(Object p_value)
   {
      return identity((String) p_value);
   }

   @Override
   public Object fromString(String p_text)
   {
      return identityCopy(p_text);
   }

   public String identity(String p_val)
   {
      return p_val;
   }

   public String identityCopy(String p_val)
   {
      return p_val;
   }
}
