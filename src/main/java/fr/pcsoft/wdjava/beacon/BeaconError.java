/*
 * Exception for beacon failures. Only the constructor taking a numeric code sets it; the
 * message-only and message-with-detail constructors leave getErrorCode returning 0.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class BeaconError extends BaseWDException
{
	private int	errorCode	= 0;
	
	public BeaconError(int errorCode, String errorMessage)
	{
		super(errorMessage);
		
		this.errorCode = errorCode;
	}
	
	public BeaconError(String errorMessage, String detail)
	{
		super(errorMessage,detail);
	}
	
	public BeaconError( String message )
	{
		super(message);
	}
	
	@Override
	public int getErrorCode()
	{
		return errorCode;
	}
}
