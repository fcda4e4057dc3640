package fr.pcsoft.wdjava.ui.binding.database;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.ObjectPath;
import fr.pcsoft.wdjava.database.hf.HFDataSource;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;

/**
 * Specifies the requirements for a record set binding in the WLangage framework
 */
public interface RecordSetBinding extends ObjectPath<HFDataSource> {
	/**
	 * Locates the given key in the record set at the specified position
	 * 
	 * @param pKey
	 *           key to locate
	 * @param pAlias
	 *           HF alias
	 * @param pLocateKind
	 *           locate kind
	 * @param pPosition
	 *           position of the desired key
	 * @return key position
	 */
	public int locateRecord(HFRecordRef pKey,String pAlias,int pLocateKind,int pPosition) ;

	/**
	 * Goes back to a saved position
	 * 
	 * @param pPosition
	 *           saved position
	 * @param pKeep
	 *           {@code true} to keep the position for a later return; {@code false} to release it
	 */
	public void goToPosition(int pPosition, boolean pKeep);

	/**
	 * Defines the record sort order
	 * 
	 * @param pSortOrderKey
	 *           sort order key
	 * @param pSortColumns
	 *           sort columns
	 * @param pDescription
	 *           description
	 * @param global
	 *           global sort order
	 */
	public void setOrder(String pSortOrderKey,	String[] pSortColumns, String pDescription,	boolean global) ;

	/**
	 * Sets the value the records are searched on
	 * 
	 * @param pValue
	 *           search value
	 * @param pApply
	 *           {@code true} to search the bound source at once
	 * @return {@code true} if the search was applied to the bound source
	 */
	public boolean setSearchValue(WDObjet pValue, boolean pApply);

	/**
	 * Releases a saved position
	 * 
	 * @param pPosition
	 *           saved position
	 */
	public void freePosition(int pPosition);

	/**
	 * Sets the key the records are browsed on, and its direction
	 * 
	 * @param pKey
	 *           key name, with a prefix for the descending order ("" for the default key)
	 * @return {@code false} if the key is unchanged or not found
	 */
	public boolean setBrowseKey(String pKey);

	/**
	 * Checks whether the key is used to describe the records
	 * 
	 * @param pKey
	 *           key to test
	 * @return {@code true} if the key matches to a key path of the record set
	 */
	public boolean isKeyField(String pKey) ;

	/**
	 * Checks if the specified field is indexed
	 * 
	 * @param pKey
	 *           field key
	 * @return {@code true} if the field is indexed
	 */
	public boolean isIndexed(String pKey);

	/**
	 * Binds the file or query of the given name
	 * 
	 * @param pSource
	 *           source name ("" for none)
	 * @return {@code true} if the source and its columns are found
	 */
	public boolean setSource(String pSource);

	/**
	 * Checks if the specified field is readonly
	 * 
	 * @param pKey
	 *           field key
	 * @return {@code true} if the field is readonly
	 */
	public boolean isReadOnlyField(String pKey);

	/**
	 * Gets the primary key of the record set
	 * 
	 * @return primary key
	 */
	public HFRecordRef getPrimaryKey() ;

	/**
	 * Gets the file key associated with the record set
	 * 
	 * @return the file key
	 */
	public String getFileName() ;

	/**
	 * Gets label of the field to use as a caption
	 * 
	 * @return field's caption
	 */
	public String getLabel() ;

	/**
	 * Gets the current selected key
	 * 
	 * @return current key
	 */
	public HFRecordRef getCurrentKey();

	/**
	 * Gets the value the records are searched on
	 * 
	 * @return search value
	 */
	public String getSearchText() ;

	/**
	 * Gets the key the records are browsed on, as given to {@link #setBrowseKey(String)}
	 * 
	 * @return key name, prefixed when the order is descending
	 */
	public String getBrowseKey() ;

	/**
	 * Saves the position of the bound source on its browse key
	 * 
	 * @return saved position, -1 without a bound source
	 */
	public int savePosition() ;

	/**
	 * Returns the database alias
	 * 
	 * @return database alias
	 */
	public String getAlias() ;

	/**
	 * Returns the name of the bound source (file or query)
	 * 
	 * @return source name
	 */
	public String getSourceName();

	/**
	 * Goes back to a saved position and releases it
	 * 
	 * @param pPosition
	 *           saved position
	 * @param pRestore
	 *           {@code true} to restore the saved position completely
	 */
	public void restorePosition(int pPosition, boolean pRestore);
}
