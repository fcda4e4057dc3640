/*
 * Presents the repeated child values of an outer XSD entity as an array. Each element is a
 * property named after elementType inside the outer entity's PropertyGroup, so the count and every
 * lookup come from that shared store. get is 1-based and may append, while getElementAt is 0-based
 * and read-only. Both go through getOrCreateElement, which wraps store properties in entities and
 * caches them through soft references. insert and addElement append, and the reject* operations
 * each raise an error.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.CallContext;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.soap.ServiceRegistry;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.value.PropertyGroup;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;

import java.lang.ref.SoftReference;

class WSElementList extends WSEntiteCollection {
	private static final String[] BUNDLE = {
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer("")),
			decodeChars(toCharBuffer(""))};

	/**
	 * Holds one soft reference per 0-based position so wrappers can be reclaimed; a cleared slot
	 * is rebuilt from the store on the next lookup. It is set to null whenever positions may shift
	 * (resetElements, fillFrom, release).
	 */
	private SoftReference<WDWSEntiteXSD>[] cachedElements = null;
	// Set in the constructor, once the outer entity is known
	private PropertyGroup elementStore;
	final AbstractNode elementType;
	final WDWSEntiteXSD outer;

	WSElementList(WDWSEntiteXSD entite, ServiceRegistry registry, AbstractNode xsdType, AbstractNode elementType) {
		super(registry, xsdType);
		this.outer = entite;
		this.elementType = elementType;
		// The list shares the outer entity's own value, so changes made here show in that entity;
		// the cast requires that value to be a PropertyGroup.
		this.elementStore = (PropertyGroup) entite.valueAccessor;
	}

	@Override
	public WDObjet get(int index) {
		if (index < 0)
			WDErreurManager.raiseError(Messages.getMessage(BUNDLE[4]));

		// get is 1-based: index 1 reads position 0. Index 0 passes the check above and becomes -1,
		// which getOrCreateElement rejects with null, leading to the out-of-range error. With a
		// count of 3, get(4) reaches position 3 and appends a new element.
		WDObjet retour = getOrCreateElement((index - 1), true);

		if (retour == null)
			WDErreurManager.raiseError(Messages.getMessage(BUNDLE[3], String.valueOf(index), String.valueOf(getCount())));

		return retour;
	}

	@Override
	public void resetElements() {
		// The cache is cleared first because every position changes once the element properties
		// are replaced by one fresh value named after the element type.
		cachedElements = null;

		elementStore.removeByName(elementType.getName());
		ValueAccessor accessor = elementType.resolve().createValue();
		accessor.setText(elementType.getName());
		elementStore.addProperty(accessor);
	}

	@Override
	public void release() {
		super.release();
		elementStore = null;
		cachedElements = null;
	}

	@Override
	public WDEntier4 getOccurrence() {
		return new WDEntier4(getCount());
	}

	@Override
	public void rejectReplace(int index, int count) {
		// Each reject* method raises the same unsupported-operation error, built with this type's
		// name.
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public void rejectSwap(int first, int second) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public void rejectSetAt(WDObjet element, WDObjet value, int index) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public void rejectDelete(WDObjet element) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public int rejectInvoke(CallContext caller, int eventId, int nbArgs, WDObjet[] params) {
		WDErreurManager.raiseError(Messages.getMessage(BUNDLE[0], getNomType()));
		return 0;
	}

	@Override
	public void rejectSort() {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public IWDParcours createIterator(WDObjet variable, WDObjet debut, WDObjet fin, WDObjet pas, boolean reverse, boolean withIndex) {
		// This list is passed both as owner and as collection; debut, fin, reverse and withIndex
		// fill the index, counter, descending and copy parameters.
		return new WSElementIterator(this, this, variable, debut, fin, reverse, withIndex);
	}

	@Override
	public Class getElementClass() {
		return AbstractNode.class;
	}

	@Override
	public void rejectBind(int bindSetting, CallContext caller) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public void rejectClear() {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@Override
	public void rejectIndexedSet(WDObjet idx, WDObjet... props) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
	}

	@SuppressWarnings("unchecked")
	private WDObjet getOrCreateElement(long index, boolean insert) {
		// Cache hit: a live wrapper is returned without scanning the store.
		if (cachedElements != null && index >= 0 && index < cachedElements.length) {
			SoftReference<WDWSEntiteXSD> ref = cachedElements[(int) index];
			if (ref != null) {
				WDWSEntiteXSD ret = ref.get();
				if (ret != null) {
					return ret;
				}
				// The referent was reclaimed, so the slot is emptied and the wrapper is rebuilt
				// below.
				cachedElements[(int) index] = null;
			}
		}

		WDWSEntiteXSD entite = null;

		String csElementName = elementType.getName();

		int size = (int) getCount();
		if (index >= 0 && index < size) {
			// Finds the index-th property bearing the element name, searching again from just
			// after each match. With properties [a, item, b, item] and index 1, the first match is
			// offset 1 (count 0) and the next is offset 3 (count 1), which gets wrapped.
			int offset = elementStore.indexOfProperty(csElementName, 0, false);
			int count = 0;
			while (offset >= 0) {
				if (count == index) {
					entite = new WDWSEntiteXSD(outer.serviceRegistry, elementType);
					entite.valueAccessor = elementStore.getPropertyAt(offset);
					break;
				} else {
					offset = elementStore.indexOfProperty(csElementName, ++offset, false);
				}
				count++;
			}
		} else if (insert && index == size) {
			entite = new WDWSEntiteXSD(outer.serviceRegistry, elementType);
			entite.initValue();

			ValueAccessor accessor = entite.getValueAccessor();
			accessor.setText(elementType.getName());
			elementStore.addProperty(accessor);
		}

		if (entite != null) {
			if (cachedElements == null) {
				// The new array is sized from the count, which already includes an element
				// appended just above. It grows to index + 1 when the index lies beyond its
				// length.
				cachedElements = new SoftReference[(int) getCount()];
			}
			if (cachedElements.length - 1 < index) {
				SoftReference<WDWSEntiteXSD>[] temp = new SoftReference[(int) index + 1];
				System.arraycopy(cachedElements, 0, temp, 0, cachedElements.length);
				cachedElements = temp;
			}
			cachedElements[(int) index] = new SoftReference<WDWSEntiteXSD>(entite);
		}
		return entite;
	}

	@Override
	public void fillFrom(IWDCollection source) {
		int size = (int) source.getCount();
		cachedElements = null;
		if (size > 0) {
			String csElementName = elementType.getName();

			// Source element 0 overwrites the first existing element property, and the rest are
			// inserted at offset + i so they follow it in order. If the store holds no element
			// property, nothing is copied.
			int offset = elementStore.indexOfProperty(csElementName, 0, false);
			if (offset >= 0) {
				ValueAccessor accessor = elementStore.getPropertyAt(offset);
				accessor.setWDValue(source.getElementAt(0L));

				for (int i = 1; i < size; i++) {
					accessor = elementType.resolve().createValue();
					accessor.setWDValue(source.getElementAt(i));
					accessor.setText(csElementName);

					elementStore.insertProperty(accessor, offset + i);
				}
			}
		}
	}

	@Override
	public int rejectInsert(WDObjet ele) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
		return 0;
	}

	@Override
	public WDObjet createElement() {
		WDWSEntiteXSD entite = new WDWSEntiteXSD(outer.serviceRegistry, elementType);
		entite.initValue();
		return entite;
	}

	@Override
	public int addElement(WDObjet... elements) {
		// Only the first argument is used. insert always appends whatever index it is given, so
		// the result is the new count, or -1 when no argument is passed.
		return (elements.length > 0) ? insert(elements[0], 0) : -1;
	}

	@Override
	public int rejectCall(int idx, WDObjet[] notNeeded) {
		WDErreurManager.raiseErrorWithDetails(new String[]{Messages.getMessage(BUNDLE[0]), getNomType()});
		return 0;
	}

	@Override
	public long getCount() {
		// After release the store is null, so the list reports 0 elements.
		return (elementStore != null) ? elementStore.countProperties(elementType.getName(), true) : 0L;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public int getSinceVersion() {
		return 2009;
	}

	@Override
	public int insert(WDObjet elem, int index) {
		WDWSEntiteXSD entite = null;
		// A null element becomes a fresh entity of the element type. Any other value must be a
		// WDWSEntiteXSD whose resolved type matches the element type's resolved type.
		if (elem == null) {
			entite = new WDWSEntiteXSD(outer.serviceRegistry, elementType);
		} else {
			entite = elem.checkType(WDWSEntiteXSD.class);
			if (entite == null || !entite.getResolvedType().isSame(elementType.resolve())) {
				String csType = (entite != null) ? entite.getXsdTypeName() : elem.getNomType();
				WDErreurManager.raiseError(Messages.getMessage(BUNDLE[1], csType, elementType.getName()));
			}
		}

		ValueAccessor accessor = entite.getValueAccessor();
		if (accessor == null) {
			entite.initValue();
			accessor = entite.getValueAccessor();
		} else {
			// A copy of the accessor is stored instead of the caller's own accessor.
			accessor = accessor.copy();
		}
		// The property takes the element name so that getCount and the offset scans find it.
		accessor.setText(elementType.getName());

		long size = getCount();
		if (size == 0) {
			// Reuse an existing empty property of the same name if there is one
			ValueAccessor existing = elementStore.findProperty(elementType.getName(), false);
			if (existing != null) {
				DebugLog.assertTrue(existing.isNull(), BUNDLE[2]);

				existing.matchesValue(accessor);
			} else {
				elementStore.addProperty(accessor);
			}
		} else {
			elementStore.addProperty(accessor);
		}
		// The new count is also the 1-based index of the appended element.
		return (int) getCount();
	}

	@Override
	public WDObjet getElementNamed(String str, boolean create) {
		return getElement(str, create);
	}

	@Override
	public WDObjet getElementAt(long i) {
		// Unlike get, this is 0-based and never creates an element; an index out of range gives
		// null.
		return getOrCreateElement(i, false);
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (13 for position 4), then
	 * interns the result.
	 */
	private static String decodeChars(char[] chArray) {
		for (int i = 0, length = chArray.length; length > i; i++) {
			char c = chArray[i];

			int iKey = 13;
			switch (i % 5) {
				case 0:
					iKey = 85;
					break;
				case 1:
					iKey = 46;
					break;
				case 2:
					iKey = 85;
					break;
				case 3:
					iKey = 56;
					break;
			}

			chArray[i] = (char) (c ^ iKey);
		}
		return new String(chArray).intern();
	}

	private static char[] toCharBuffer(String cs) {
		char chArray[] = cs.toCharArray();
		if (chArray.length < 2) {
			chArray[0] = ((char) (chArray[0] ^ 13));
		}
		return chArray;
	}
}
