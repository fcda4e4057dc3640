/*
 * Creates Categories components, either empty or from a parsed value together with the parameter
 * context, both passed on unchanged.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.Categories;

final class CategoriesFactory implements ComponentFactory<Categories>
{
   @Override
   public Categories create()
   {
      return new Categories();
   }

   @Override
   public Categories createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      return new Categories(p_value, p_ctx);
   }
}
