/*
 * Creates Comment components, either empty or from a parsed text value together with its parameter
 * context.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.agenda.WDICalendar.Comment;

final class CommentFactory implements ComponentFactory<Comment>
{

   @Override
   public Comment create()
   {
      return new Comment();
   }

   @Override
   public Comment createFrom(String p_value, ParameterMap p_params, ItemContext p_ctx)
   {
      return new Comment(p_value, p_ctx);
   }
}
