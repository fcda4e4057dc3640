/*
 * Exception raised by the phone dialing code; its numeric error code stays 0 unless the
 * two-argument constructor supplies one.
 */
package fr.pcsoft.wdjava.b;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class CallException extends BaseWDException
{
	private int	errorCode	= 0;
	
	public CallException(String message)
	{
		super(message);
	}
	
	public CallException(int errorCode, String message)
	{
		super(message);
		
		this.errorCode = errorCode;
	}
	
	@Override
	public int getErrorCode()
	{
		return errorCode;
	}
}
