/*
 * Creates ProductId components, either empty or from a parsed text value together with its
 * parameter context.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.ProductId;

final class ProductIdFactory implements ComponentFactory<ProductId>
{

   @Override
   public ProductId createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      return new ProductId(p_value, p_ctx);
   }

   @Override
   public ProductId create()
   {
      return new ProductId();
   }

}
