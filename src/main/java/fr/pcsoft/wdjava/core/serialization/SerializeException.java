/*
 * Exception for serialization failures; the two-argument form also passes the name of the current
 * procedure to BaseWDException.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class SerializeException extends BaseWDException {
  public SerializeException(String sMessage) {
    super(sMessage);
  }

  public SerializeException(String sMessage, String nomProcedureEnCours) {
    super(sMessage, nomProcedureEnCours);
  }

}
