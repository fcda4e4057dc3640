/*
 * Creates Description components, either empty or from a parsed text value together with its
 * parameter context.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.Description;

final class DescriptionFactory implements ComponentFactory<Description>
{
   @Override
   public Description create()
   {
      return new Description();
   }
   
   @Override
   public Description createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      return new Description(p_value, p_ctx);
   }
}
