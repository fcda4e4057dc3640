/*
 * Maps the address, port and ignore-error property ordinals to case numbers 1 to 3. Other entries
 * stay 0, and a constant missing at run time is skipped by its catch.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ServicePropertyIndex {
	// Maps property ordinals to switch case numbers
	static final int[] switchIndex = new int[EWDPropriete.values().length];

	static {
		try {
			switchIndex[EWDPropriete.PROP_ADRESSE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			switchIndex[EWDPropriete.PROP_PORT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			switchIndex[EWDPropriete.PROP_IGNOREERREUR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
