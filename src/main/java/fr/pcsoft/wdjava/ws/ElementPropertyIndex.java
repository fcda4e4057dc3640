/*
 * Maps three property ordinals to case numbers 1 to 3. All other entries stay 0, and each
 * NoSuchFieldError catch skips a constant that is absent at run time.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ElementPropertyIndex {
	// Maps property ordinals to switch case numbers
	static final int[] switchIndex = new int[EWDPropriete.values().length];

	static {
		try {
			switchIndex[EWDPropriete.PROP_EXISTE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			switchIndex[EWDPropriete.PROP_TYPE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			switchIndex[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
