/*
 * Exception for SMS failures that carries a numeric code, read through getErrorCode; constructors
 * taking no code leave it at zero.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class SmsError extends BaseWDException
{
  private int code = 0;

  public SmsError(int code, String msg)
  {
    super(msg);
    this.code = code;
  }

  public SmsError(String msg, String state)
  {
    super(msg, state);
  }

  public SmsError(String msg)
  {
    super(msg);
  }

  @Override
  public int getErrorCode()
  {
    return code;
  }
}
