/*
 * Walks a WSElementList like any collection. After the base class fetches each item, it checks
 * that the item is a WDWSEntiteXSD and raises an error if it is not. An entity whose XSD node
 * differs from the list's element type is rebound: it takes the outer entity's registry and the
 * list's node, and then builds a fresh value.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class WSElementIterator extends CollectionParcours {
	private static final String message = decodeChars(toCharBuffer(""));

	final WSElementList elementList;

	WSElementIterator(WSElementList elementList, IWDCollection collection, WDObjet variable,
			WDObjet index, WDObjet counter, boolean descending, boolean copy) {
		super(collection, variable, index, counter, descending, copy);
		this.elementList = elementList;
	}

	@Override
	protected void processItem() {
		super.processItem();
		WDWSEntiteXSD entite = currentElement.checkType(WDWSEntiteXSD.class);
		if (entite == null)
			WDErreurManager.raiseError(Messages.getMessage(message, currentElement.getNomType(), Base64Codec.getText(2005)));
		else if ((entite.getXsdNode() != elementList.elementType)) {
			// Rebind the entity to the element type of this list
			entite.serviceRegistry = elementList.outer.serviceRegistry;
			entite.xsdNode = elementList.elementType;
			// The old accessor gets its init() call and is then cleared, so initValue() starts
			// from null instead of reusing the previous value.
			entite.valueAccessor.init();
			entite.valueAccessor = null;
			entite.initValue();
		}
	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then returns the
	 * interned string. toCharBuffer below first flips the only char of a one-char input.
	 */
	private static String decodeChars(char[] chArray) {
		for (int i = 0, length = chArray.length; length > i; i++) {
			char c = chArray[i];

			char ic;
			switch (i % 5) {
				default:
				case 0:
					ic = 125;
					break;
				case 1:
					ic = 25;
					break;
				case 2:
					ic = 119;
					break;
				case 3:
					ic = 69;
					break;
				case 4:
					ic = 84;
					break;
			}

			chArray[i] = (char) (c ^ ic);
		}
		return new String(chArray).intern();
	}

	private static char[] toCharBuffer(String cs) {
		char chArray[] = cs.toCharArray();
		if (chArray.length < 2) {
			chArray[0] = ((char) (chArray[0] ^ 84));
		}
		return chArray;
	}




}
