/*
 * Exception type over BaseWDException, built from a message alone or from a message and a cause
 * string.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

@SuppressWarnings("serial")
public class WSNamedObject extends BaseWDException {

	public WSNamedObject(String csMessage) {
		super(csMessage);
	}

	public WSNamedObject(String csMessage, String csCause) {
		super(csMessage, csCause);
	}
}
