/*
 * Exception for session failures, carrying a message and optionally a code, both handed unchanged
 * to the base WD exception.
 */
package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

public class SessionException extends BaseWDException {

	public SessionException(String message) {
		super(message);
	}

	public SessionException(String code,String message) {
		super(code,message);
	}
	
}
