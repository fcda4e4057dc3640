/*
 * Device-layer exception that can carry a numeric error code with its message; only the (int,
 * String) constructor sets the code, so getErrorCode otherwise returns 0.
 */
package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class DeviceException extends BaseWDException
{
  private int errorCode = 0;

  public DeviceException( int code ,String _message )
  {
    super( _message );
    errorCode = code;
  }

  public DeviceException( String _local, String _message )
  {
    super( _local, _message );
  }

  public DeviceException( String _message )
  {
    super( _message );
  }

  @Override
  public final int getErrorCode() {
    return errorCode;
  }
}
