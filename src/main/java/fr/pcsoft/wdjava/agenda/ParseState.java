package fr.pcsoft.wdjava.agenda;

final class ParseState
{
   public String name             = null;
   public String value            = null;
   public ItemContext props            = null;

   private ParseState()
   {
   }

   public final void reset()
   {
      name = null;
      value = null;
      props = null;
   }

   ParseState(ParseStateAccess p_access)
   {
      this();
   }
}
