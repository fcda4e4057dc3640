/*
 * Sits on HFRecordSource and keeps two counts apart: recordCount is the total that refresh sets
 * from fetchCount and invalidate sets to zero, while the item count comes from size().
 * setStoredValueSource looks up the stored-value column by name in the bound database.
 * goToPosition returns to a saved position either through that database or through WDHF_Manager.
 */
package fr.pcsoft.wdjava.ui.binding.database;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;

/**
 * Binding of a control to an HF file or query whose records are shown as items: it keeps the record count, the
 * column whose value each item stores, and the saved positions of the records shown.
 */
public abstract class AbstractDatabaseAdapter extends HFRecordSource {

	/**
	 * Column whose value is stored in each item (null: none)
	 */
	protected Column storedValueSource = null;

	/**
	 * Runs a code of the bound control ("I": its init code)
	 * 
	 * @param code
	 *           code to run
	 */
	protected abstract void executePCode(String code);

	/**
	 * Counts the records again
	 */
	public void refresh() {
		// Replaces the total with a fresh count, cast from fetchCount's result to int;
		// getRecordTotal returns it until the next refresh or invalidate.
		recordCount = (int) fetchCount();
	}

	/**
	 * Defines the column whose value each item stores
	 * 
	 * @param columnName
	 *           column name ("" for none)
	 * @return {@code true} if the column is found in the bound source
	 */
	public boolean setStoredValueSource(String columnName) {
		// With no bound database or an empty name the column becomes null, so a failed call also
		// drops any column set before.
		storedValueSource = database != null && !StringUtils.isEmpty(columnName) ? database.getColumn(columnName) : null;
		return storedValueSource != null;
	}

	/**
	 * @param wait
	 *           {@code true} to wait until the count is over (subclasses that count in the background)
	 * @return the number of items
	 */
	public int awaitItemCount(boolean wait) {
		// The base class counts without waiting, so wait has no effect here and the current item
		// count is returned at once.
		return getItemCount();
	}

	/**
	 * Releases the saved position of a record that is no longer shown
	 * 
	 * @param record
	 *           saved position of the record
	 */
	protected void unloadRecord(int record) {
		freePosition(record);
	}

	public int getItemCount() {
		// The item count comes from size() and can differ from getRecordTotal, which returns the
		// record total.
		return size();
	}

	public int getRecordTotal() {
		return recordCount;
	}

	/**
	 * Goes back to a saved position
	 * 
	 * @param position
	 *           saved position
	 * @param keep
	 *           {@code true} to keep the position for a later return; {@code false} to release it
	 */
	@Override
	public void goToPosition(int position, boolean keep) {
		if (keep) {
			// With keep, the bound database moves to the record itself, so database must not be
			// null here; otherwise WDHF_Manager restores the saved context. Both calls pass 0 as
			// their second argument.
			database.goToRecord(position, 0);
		}
		else {
			WDHF_Manager.restoreContext(position, 0);
		}
	}

	@Override
	protected void invalidate() {
		// Only the total is reset; the item count from size() is not changed here.
		recordCount = 0;
	}
}
