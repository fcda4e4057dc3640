/*
 * Base for XSD entities that are also collections; subclasses define fillFrom to load their
 * content from another collection.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.soap.ServiceRegistry;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;

abstract class WSEntiteCollection extends WDWSEntiteXSD implements IWDCollection {

	WSEntiteCollection(ServiceRegistry registry, AbstractNode xsdType) {
		super(registry, xsdType);
	}

	public abstract void fillFrom(IWDCollection col);
	
}
