/*
 * Fluent contract: withName takes a name and returns a WSNameSetter, so calls can be chained.
 */
package fr.pcsoft.wdjava.ws;

public interface WSNameSetter {
	WSNameSetter withName(String cs);
}
