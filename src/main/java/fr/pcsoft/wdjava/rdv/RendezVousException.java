/*
 * Rendezvous-specific BaseWDException that can carry a numeric error code. Only the (int, String)
 * constructor sets it, so exceptions built with the other two report 0 from getErrorCode.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Exception spécialisée de type BaseWDException
 *
 */
public class RendezVousException
  extends BaseWDException
{

  private int errorCode = 0;
  
  public RendezVousException(String msg, String information)
  {
    super(msg, information);
  }
  
  public RendezVousException(String msg)
  {
    super(msg);
  }
  
  public RendezVousException(int errorCode, String msg)
  {
    super(msg);
    this.errorCode = errorCode;
  }
  
  
  @Override
  public int getErrorCode()
  {
    return errorCode;
  }

}
