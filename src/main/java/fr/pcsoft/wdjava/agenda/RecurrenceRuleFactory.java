package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.RecurrenceRule;

final class RecurrenceRuleFactory implements ComponentFactory<RecurrenceRule>
{
   @Override
   public RecurrenceRule create()
   {
      return new RecurrenceRule();
   }

   @Override
   public RecurrenceRule createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      return new RecurrenceRule(p_value, p_ctx);
   }
}
