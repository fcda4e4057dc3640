package fr.pcsoft.wdjava.ui.cache2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class manages a dynamic cache slot system for OffscreenCanvas objects.
 * It handles slot allocation, recycling, and keeps track of slot ranges using indices.
 *
 * <p>
 * The cache supports slot acquisition and release, soft reference pooling, and selection state management, allowing efficient reuse of OffscreenCanvas instances.
 * </p>
 *
 */
public class SlotCache extends OffscreenRenderer {
	/**
	 * The current first index in the cache range.
	 */
	private int firstIndex = -1;
	/**
	 * The current last index in the cache range.
	 */
	private int lastIndex = -1;
	/**
	 * The list of cache slots (OffscreenCanvas objects).
	 */
	private ArrayList<OffscreenCanvas> slots = new ArrayList<>(8);
	/**
	 * A pool of soft references to OffscreenCanvas objects for reuse.
	 */
	private LinkedList<SoftReference<OffscreenCanvas>> softPool;
	/**
	 * The currently selected OffscreenCanvas.
	 */
	OffscreenCanvas selected = null;

	/**
	 * Constructs a SlotCache with an initial capacity of 8 slots.
	 */
	public SlotCache() {
		softPool = new LinkedList<>();
	}

	/**
	 * Clears the cache of the canvases in the given index range.
	 *
	 * @param min the minimum index (inclusive)
	 * @param max the maximum index (inclusive)
	 */
	public final void releaseRange(int min, int max) {
		if (slots == null || slots.isEmpty()) {
			return;
		}

		int iStart = Math.max(0, min - firstIndex);
		int iStop = Math.min(slots.size() - 1, max - firstIndex);
		while (iStart <= iStop) {
			OffscreenCanvas inst = slots.get(iStart);
			if (inst != null) {
				inst.clearCache();
			}
			iStart++;
		}
	}

	/**
	 * Removes the slot at the given index, shifting the range if necessary.
	 *
	 * @param index index of the slot to remove
	 */
	public final void removeAt(int index) {
		if (index > lastIndex) {
			return;
		}
		if (index < firstIndex) {
			firstIndex--;
			lastIndex--;
			return;
		}

		if (slots != null) {
			int n = index - firstIndex;
			if (n >= 0 && n < slots.size()) {
				OffscreenCanvas inst = slots.remove(n);
				if (inst != null) {
					recycleSlot(inst);
				}
				lastIndex--;
			}
		}
	}

	/**
	 * Destroys the cache and releases all resources.
	 */
	public final void destroy() {
		reset();
		slots = null;
		softPool = null;
	}

	/**
	 * Resets the cache, releasing all canvases and clearing the pool.
	 */
	public final void reset() {
		firstIndex = lastIndex = -1;

		if (slots != null) {
			Iterator<OffscreenCanvas> it = slots.iterator();
			OffscreenCanvas inst;
			while (it.hasNext()) {
				inst = it.next();
				if (inst != null) {
					inst.release();
				}
			}
			slots.clear();
		}

		clearSoftPool();
	}

	/**
	 * Checks if the soft pool is available.
	 *
	 * @return true if the soft pool exists
	 */
	public final boolean hasSoftPool() {
		return softPool != null;
	}

	/**
	 * Clears the soft pool, releasing all references.
	 */
	public final void clearSoftPool() {
		if (softPool != null) {
			OffscreenCanvas inst;
			Iterator<SoftReference<OffscreenCanvas>> it = softPool.iterator();
			SoftReference<OffscreenCanvas> ref;
			while (it.hasNext()) {
				ref = it.next();
				inst = ref != null ? ref.get() : null;
				if (inst != null) {
					inst.release();
				}
			}
			softPool.clear();
		}
	}

	/**
	 * Shifts the cache in at the given index, moving the last slot to that position as needed.
	 *
	 * @param index index to shift in
	 */
	public final void shiftIn(int index) {
		if (index > lastIndex) {
			return;
		}
		if (index <= firstIndex) {
			firstIndex++;
			lastIndex++;
			return;
		}

		if (slots != null) {
			int n = index - firstIndex;
			int size = slots.size();
			if (n >= 0 && n < size) {
				OffscreenCanvas inst = slots.remove(size - 1);
				if (inst != null) {
					inst.clearCache();
					slots.add(n, inst);
				}
			}
		}
	}

	/**
	 * Gets the OffscreenCanvas at the given index.
	 *
	 * @param index index of the slot
	 * @return the OffscreenCanvas or null
	 */
	public final OffscreenCanvas getAt(int index) {
		int n = index - firstIndex;
		if (n >= 0 && n < slots.size()) {
			return slots.get(n);
		}
		return null;
	}

	/**
	 * Clears the cache of all canvases in the cache.
	 */
	public final void releaseAll() {
		if (slots == null || slots.isEmpty()) {
			return;
		}

		Iterator<OffscreenCanvas> it = slots.iterator();
		OffscreenCanvas inst;
		while (it.hasNext()) {
			inst = it.next();
			if (inst != null) {
				inst.clearCache();
			}
		}
	}

	/**
	 * Sets the cache to a new index range, adjusting the slots as needed.
	 *
	 * @param min new minimum index
	 * @param max new maximum index
	 */
	public final void setRange(int min, int max) {
		if (max < firstIndex || min > lastIndex) {
			int nCount = Math.max(0, max - min) + 1;
			Iterator<OffscreenCanvas> it;
			OffscreenCanvas inst;
			while (slots.size() > nCount) {
				inst = slots.remove(0);
				if (inst != null) {
					inst.release();
				}
			}
			it = slots.iterator();
			while (it.hasNext()) {
				inst = it.next();
				if (inst != null) {
					inst.clearCache();
				}
			}
			while (slots.size() < nCount) {
				slots.add(obtainSlot());
			}
			if (softPool != null) {
				Iterator<SoftReference<OffscreenCanvas>> itr = softPool.iterator();
				SoftReference<OffscreenCanvas> ref;
				while (itr.hasNext()) {
					ref = itr.next();
					inst = ref != null ? ref.get() : null;
					if (inst != null) {
						inst.release();
					}
				}
				softPool.clear();
			}
		} else {
			OffscreenCanvas inst;
			int iCut;
			if (firstIndex < min) {
				iCut = Math.min(min - firstIndex, slots.size());
				for (int iSt = 0; iSt < iCut; iSt++) {
					inst = slots.remove(0);
					if (inst != null) {
						recycleSlot(inst);
					}
				}
			} else if (firstIndex > min) {
				for (int iSt = min; iSt < firstIndex; iSt++) {
					slots.add(0, obtainSlot());
				}
			}
			if (lastIndex > max) {
				int iSt;
				int size = slots.size();
				iSt = Math.min(lastIndex - max, size);
				for (iCut = 0; iCut < iSt; iCut++) {
					inst = slots.remove(size - 1);
					if (inst != null) {
						recycleSlot(inst);
					}
					size--;
				}
			} else if (lastIndex < max) {
				for (int iSt = lastIndex; iSt < max; iSt++) {
					slots.add(obtainSlot());
				}
			}
		}

		firstIndex = min;
		lastIndex = max;
	}

	/**
	 * Destroys the soft pool, releasing all references.
	 */
	public final void destroyPool() {
		clearSoftPool();
		softPool = null;
	}

	/**
	 * Clears the cache of the canvas at the given index.
	 *
	 * @param index index to release
	 */
	public final void releaseAt(int index) {
		if (index >= firstIndex && index <= lastIndex) {
			OffscreenCanvas inst = getAt(index);
			if (inst != null) {
				inst.clearCache();
			}
		}
	}

	/**
	 * Gets the currently selected OffscreenCanvas.
	 *
	 * @return the selected canvas
	 */
	public final OffscreenCanvas getSelected() {
		return selected;
	}

	/**
	 * Obtains an OffscreenCanvas slot from the pool or creates a new one.
	 *
	 * @return an OffscreenCanvas instance
	 */
	private final OffscreenCanvas obtainSlot() {
		if (softPool != null && !softPool.isEmpty()) {
			OffscreenCanvas inst = null;
			SoftReference<OffscreenCanvas> ref = softPool.poll();
			while (ref != null) {
				inst = ref.get();
				if (inst != null) {
					return inst;
				}
				ref = softPool.poll();
			}
		}

		return new OffscreenCanvas(this);
	}

	/**
	 * Recycles an OffscreenCanvas slot, adding it to the soft pool if available.
	 *
	 * @param canvas the canvas to recycle
	 */
	private final void recycleSlot(OffscreenCanvas canvas) {
		if (softPool != null) {
			canvas.clearCache();
			softPool.add(new SoftReference<>(canvas));
		} else {
			canvas.release();
		}
	}

	/**
	 * Gets the index of the given OffscreenCanvas item.
	 *
	 * @param item the canvas to find
	 * @return the index or -1 if not found
	 */
	public final int indexOfItem(OffscreenCanvas item) {
		int n = slots.indexOf(item);
		return n >= 0 ? n + firstIndex : -1;
	}

	/**
	 * Whether there is a selected canvas.
	 *
	 * @return true if a canvas is selected
	 */
	public final boolean hasSelected() {
		return selected != null;
	}
}
