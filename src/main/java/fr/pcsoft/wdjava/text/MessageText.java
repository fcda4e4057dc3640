/*
 * Exception type that only passes its message on to BaseWDException.
 */
package fr.pcsoft.wdjava.text;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class MessageText extends BaseWDException
{

   public MessageText(String message)
   {
      super(message);
   }

}
