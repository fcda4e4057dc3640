/*
 * Mutable holder for the property being parsed: its name, raw value and parameter context, cleared
 * together by reset.
 */
package fr.pcsoft.wdjava.agenda;

final class ParseState
{
   public String name             = null;
   public String value            = null;
   public ItemContext context            = null;

   ParseState()
   {
   }

   public final void reset()
   {
      name = null;
      value = null;
      context = null;
   }
}
