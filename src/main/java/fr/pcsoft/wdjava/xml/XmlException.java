package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Exception liée à la manipulation d'un document XML.
 */
public class XmlException
   extends BaseWDException
{

   /**
    * Constructeur.
    * 
    * @param pMessage
    *           message associé à l'exception
    */
   public XmlException( String pMessage, String pOriginalMessage )
   {
      super( pMessage, pOriginalMessage );
   }

   /**
    * Constructeur.
    * 
    * @param pMessage
    *           message associé à l'exception
    */
   public XmlException( String pMessage )
   {
      super( pMessage );
   }
}
