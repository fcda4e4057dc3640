/*
 * Binds a record-set view to an HF data file or query by keeping up to five stored names in values
 * and resolving four of them to Column objects on database. setOrder stores the names and check
 * looks up the database, runs a query that has not been executed, then resolves the columns
 * through previous and opens, restoring the saved context afterwards. setBrowseKey, isKeyField,
 * isReadOnlyField, isIndexed and setSource change a stored name and its resolved column together.
 * locatePosition turns the engine's per-mille position and the cached recordCount into a row
 * index, counting records one by one when needed.
 */
package fr.pcsoft.wdjava.ui.binding.database;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.PathTarget;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;

public abstract class HFRecordSource implements RecordSetBinding {

	public HFDatabase database;
	
	public Column primaryRecord;
	protected Column secondaryRecord;
	protected Column tertiaryRecord;
	protected Column quaternaryRecord;
	
	/**
	 * Slots are 0 source name, 1 browse key, 2 secondaryRecord name, 3 tertiaryRecord name, 4
	 * quaternaryRecord name; setOrder fills all five, and next() sets the array to null.
	 */
	protected String[] values = new String[5];
	/**
	 * Computed once at class load by the two prepareKey overloads; getSecondaryText returns it
	 * when no secondary column is resolved.
	 */
	private static final String fallbackText;
	static {
		final char[] encoded = prepareKey("");
		fallbackText = prepareKey(encoded);
	}
	
	/**
	 * Cached by previous() from fetchCount; size() and position() return it and locatePosition
	 * scales by it, so it is stale until previous() runs again.
	 */
	public int recordCount=0;

	public abstract int computeOffset(boolean refresh);

	// The count and positions read so far no longer hold (columns or source changed)
	protected abstract void invalidate();
	
	/**
	 * Search criterion; when not empty it is applied as a seek on primaryRecord by previous,
	 * setSource and setSearchValue. next() sets it to null, which is why getSearchText and
	 * setSearchValue test it.
	 */
	protected WDChaine textValue = new WDChaine();
	protected boolean ascending = true;
	
	@Override
	public int savePosition() {
		int r;
		// Without a database there is nothing to save, so -1 is returned; freePosition,
		// restorePosition and check all skip negative handles.
		if (database != null) {
			r=database.saveContext(primaryRecord, 0);
		}
		else {
			r = -1;
		}
		return r;
	}

	@Override
	public String getBrowseKey() {
		Column r= primaryRecord;
		String s;
		if (r != null){
			s = r.getName();
		}else {
			final String[] t = values;
			if (t != null ){
				s = t[1];
			}else{
				s = "";
			}
		}
		if (!ascending) {
			s = "" + s;
		}
		return s;
	}

	// Resolves again every column that is missing or has been released, from the stored names
	@Override
	public void previous() {
		// An empty stored browse key falls back to the database's default key.
		if (primaryRecord == null || primaryRecord.isReleased()) {
			if (values[1].equals("")) {
				primaryRecord = database.getDefaultKey();
			}
			else {
				primaryRecord = database.getColumn(values[1]);
			}
		}
		if (secondaryRecord == null || secondaryRecord.isReleased()) {
			// When the stored name is empty or equals the browse key, secondaryRecord becomes the
			// same object as primaryRecord.
			boolean sameAsPrimary = values[2].equals(values[1]);
			if (!sameAsPrimary && !StringUtils.isEmpty(values[2])) {
				secondaryRecord = database.getColumn(values[2]);
			}
			else {
				secondaryRecord = primaryRecord;
			}
		}
		if (tertiaryRecord == null || tertiaryRecord.isReleased()) {
			if (!values[3].equals("")) {
				tertiaryRecord = database.getColumn(values[3]);
			}
		}
		if (quaternaryRecord == null || quaternaryRecord.isReleased()) {
			if (!values[4].equals("")) {
				quaternaryRecord = database.getColumn(values[4]);
			}
		}
		// Seeks first and recounts after, so recordCount is read once all columns and the search
		// are in place.
		if (!textValue.opEgal("")) {
			database.seek(primaryRecord, 2, textValue);
		}
		recordCount = (int) fetchCount();
	}
	
	@Override
	@SuppressWarnings("unused")
	public void check() throws WDException {
		// The database is looked up lazily from values[0] the first time check runs.
		if ( database == null ) {
			final String databaseName = values[0];
			if (!StringUtils.isEmpty(databaseName)) {	
				database = WDHF_Contexte.getInstance().findFichier(databaseName, true);
			}
		}
		if (database != null) {
			if (database.isRequete()) {
				if (!((HFRequete)database).isExecuted()) {
					// A query must have run before its columns are used; a failed run raises an
					// error with details.
					if (!((HFRequete)database).executeQuery("", 0, null, false)) {
						WDErreurManager.raiseErrorWithDetails(WDAPIHF.hErreurInfo(1089).getString(),new String[]{ WDAPIHF.hErreurInfo(1070).getString() });
					}
				}
			}
			
			WDHF_Contexte.getInstance().register(database, true);
			// previous() may seek and open() may move the current record, so the context is saved
			// first and restored only when the save returned a valid handle.
			final int savedPosition = savePosition();
			previous();
			open();
			if ( savedPosition >= 0 ) {
				WDHF_Manager.restoreContext(savedPosition, 0);
			}
		}
	}

	@Override
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public String getFileName() {
		Column r = secondaryRecord;
		String s;
		if (r != null) {
			s = r.getName();
		}
		else {
			final String[] t = values;
			if(t!=null){
				s = t[2];
			}
			else{
				s = "";
			}
		}
		return s;
	}

	@Override
	public String getLabel() {
		String result;
		if (database != null) {
			result = database.getName();
		}
		else {
			result = values[0];
		}
		return result;
	}

	@Override
	public String getSourceName() {
		return getLabel();
	}

	@Override
	public boolean setBrowseKey(final String fieldName) {
		values[1]=fieldName;
		if( database != null )
		{
			String label = fieldName;
			boolean reversed = label.startsWith("");
			if( reversed ) {
				label=label.substring(1, label.length());
			}
			// Same column and same direction means nothing changes, so the method returns false
			// without calling invalidate.
			if( primaryRecord != null && primaryRecord.getName().equalsIgnoreCase(label) && ascending == !reversed ) {
				return false;			
			}
			if ( !label.equals("") ) {
				ascending = !reversed;
				primaryRecord=database.getColumn(label);
			}
			else {
				primaryRecord=database.getDefaultKey();
			}
		}
		else{
			primaryRecord = null;
		}

		invalidate();
		// A failed lookup on an open database returns false; with no database the call still
		// returns true.
		if (primaryRecord == null && database != null) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setSource(final String sourceName) throws WDException {
		invalidate();
		if (sourceName.equals("")) {
			database=null;
			return false;
		}
		
		// The name is lowercased and normalized before lookup; a file that cannot be opened raises
		// an error.
		database=WDHF_Contexte.getInstance().findFichier(StringUtils.normalize(sourceName.toLowerCase()), true);
		if (!database.openFile((String)null, 3)) {
			WDErreurManager.raiseErrorWithDetails(WDAPIHF.hErreurInfo(1089).getString(),new String[]{ WDAPIHF.hErreurInfo(1070).getString() });
		}
		
		tertiaryRecord=(Column)database.getItem(values[3]);
		
		if (values[1].equals("")) {
			primaryRecord=database.getDefaultKey();		
		}
		else {
			setBrowseKey(values[1]);		
		}
		
		secondaryRecord=(Column)database.getItem(values[2]);		
		// Fails when no browse key was resolved, or when a current-key name was given but not
		// found; an empty values[2] allows a null secondaryRecord.
		if( primaryRecord == null || ( secondaryRecord == null && !values[2].equals("") ) ) {
			return false;
		}
		if( textValue != null && !textValue.opEgal("")) {
			database.seek(primaryRecord, 2,textValue);			
		}
		return true;
	}

	@Override
	public boolean isKeyField(String keyName) {
		invalidate();
		values[2]=keyName;
		secondaryRecord=null;
		if( database != null ) {
			if ( !keyName.equals("") ) {
				secondaryRecord=database.getColumn(keyName);
			}
			else {
				secondaryRecord=primaryRecord;
			}
		}
		// The result depends on primaryRecord, not on the column just resolved, and is true when
		// there is no database.
		return primaryRecord != null || database == null;
	}

	@Override
	public boolean isReadOnlyField(String fieldName) {
		values[3]=fieldName;
		tertiaryRecord=null;
		if( database != null ) {
			if ( !fieldName.equals("") ) {
				tertiaryRecord=database.getColumn(fieldName);	
			}
		}
		return tertiaryRecord != null;
	}

	@Override
	public boolean isValid() {
		return tertiaryRecord != null;
	}

	@Override
	public final boolean isResolved() {
		boolean result;
		if (database != null && primaryRecord != null && secondaryRecord != null) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	@Override
	public HFDatabase current() {
		// Same lookup as in check, but a WDException is swallowed and null is returned.
		if (database == null) {			
			final String databaseName = values[0];
			if (!StringUtils.isEmpty(databaseName)) {	
				try {
					database = WDHF_Contexte.getInstance().findFichier(databaseName, true);
				}catch(WDException e){
					database = null;
				}
			}
		}
		return database;
	}

	@Override
	public HFRecordRef getPrimaryKey() {
		return tertiaryRecord;
	}

	@Override
	public HFRecordRef getCurrentKey() {
		return secondaryRecord;

	}

	@Override
	public int size() {
		return recordCount;
	}

	@Override
	public void freePosition(int position) {
		if(position>=0)
			WDHF_Manager.freePosition(position);
	}

	@Override
	public void next() {
		// Releases all state; getBrowseKey, getFileName and getAlias test values for null, while
		// the setters that write into values would throw NullPointerException after this call.
		values = null;
		database = null;
		primaryRecord = null;
		secondaryRecord = null;
		tertiaryRecord = null;
		quaternaryRecord = null;
		textValue=null;
	}

	@Override
	public void setKey(String value) {
		setSource(value);
	}

	@Override
	public boolean isIndexed(String orderName) {
		values[4]=orderName;
		quaternaryRecord=null;
		if( database != null ) {
			if ( !orderName.equals("") ) {
				quaternaryRecord=database.getColumn(orderName);	
			}
		}
		return quaternaryRecord != null;
	}

	@Override
	public void setOrder(String databaseName, String[] columnNames, String clef, boolean ascendingOrder) {
		values[0] = databaseName;
		values[1]=columnNames[0];
		values[2]=columnNames[1];
		values[3]=columnNames[2];
		values[4]=columnNames[3];
		textValue.setValeur(clef);
		ascending = ascendingOrder;	
	}
	
	public final int locatePosition(boolean refresh) {
		if (refresh) {
			// An optional refresh of the browse key comes before reading the position.
			database.refresh(primaryRecord, 16384);
		}

		int offset = -1;
		if (!database.isFiltered()) {
			// An unfiltered source with no current record first reads the first record in browse
			// order; an empty source gives -1.
			if (database.getCurrentValues() == null) {
				if (!database.readFirst(primaryRecord, ascending, true, 16384L)) {
					return offset;
				}
			}
		}
			
		try {
			offset = database.getPosition(primaryRecord, 1041);
		}
		catch (WDException e) {
			// For a filtered source this error code is handled by reading the first record and
			// asking for the position again; any other failure propagates.
			if (database.isFiltered() && e.getCode() == 70019) {
				if (!database.readFirst(primaryRecord, ascending, true, 16384L)) {
					return offset;
				}
				
				offset = database.getPosition(primaryRecord, 1041);
			}
			else {
				throw e;
			}
		}
		
		// The engine position is on a 0 to 1000 scale and is flipped for descending order; an
		// offset of -1 or less returns -1.
		int denominator = 1000;		
		int lastIndex = -1;
		int posToBeat;
		int currentOffset = offset;
		
		if (!ascending) {
			currentOffset = denominator - currentOffset;
		}
		if( currentOffset <= lastIndex) {
			return lastIndex;
		}
		// Example with recordCount 400 and offset 250: ascending gives 250*400/1000-1 = 99,
		// descending flips to 750 and gives 300+1 = 301.
		posToBeat = currentOffset * size() / denominator;
		if (ascending) {
			posToBeat=posToBeat - 1;
		}
		else {
			posToBeat=posToBeat + 1;
		}
		
		// Only an estimate of 1000 or more is returned directly; smaller ones fall through to an
		// exact count.
		if ( posToBeat >= denominator) {
			return posToBeat;
		}
		else {
			int targetCount = 0;
			// Moves against the browse direction until out of the file, counting each successful
			// step, i.e. the records ahead of the current one, then restores the saved context.
			final int savedPosition=savePosition();
			database.move(primaryRecord, !ascending, true, 1, 0);
			
			while(!database.isOut()) {
				targetCount=targetCount + 1;
				database.move(primaryRecord, !ascending, true, 1, 0);
			}
			
			WDHF_Manager.restoreContext(savedPosition, 0);
			return targetCount;
		}

	}
	
	@Override
	public void restorePosition(int position, boolean complete) {
		if(position>=0) {
			// A complete restore uses mode 2, otherwise mode 0.
			WDHF_Manager.restoreContext(position, complete ? 2 : 0);
		}
	}

	@Override
	public WDObjet resolve(PathTarget target) {
		return target.getObject();
	}

	@Override
	public String getAlias() {
		// Falls back to the stored name, then to an empty string once next() has cleared values.
		return tertiaryRecord != null ? tertiaryRecord.getName() : values != null ? values[3] : "";
	}

	@Override
	public boolean setSearchValue(WDObjet criteria, boolean refresh) {
		if( textValue != null ) {
			textValue.setValeur( criteria);
		}
		// Only applies the criterion when refresh is asked and a database and browse key exist; an
		// empty criterion clears the seek, and the result says whether it was applied.
		if( refresh && database != null &&  primaryRecord != null ) {
			if (textValue.opEgal("")) {
				database.clearSeek();
			}
			else {
				database.seek(primaryRecord, 2, textValue);
			}
			return true;
		}
		return false;
	}

	public Column getPrimaryRecord() {
		return primaryRecord;
	}

	public Column getQuaternaryRecord() {
		return quaternaryRecord;
	}
	

	@Override
	public String getSearchText() {
		return textValue != null ? textValue.getString() : "";
	}

	@Override
	public int position() {
		return size();
	}

	protected long fetchCount() {
			try {
				// Without a database the count is 0.
				return database == null ? 0 : database.countRecords(0, "", null, true);
			}catch(WDException e) {
				throw e;
			}
	}

	protected final String getSecondaryText() {
		if (secondaryRecord != null) {
			return secondaryRecord.getString();
		}
		return fallbackText;
	}
	
	public void setIndex(int index) {
		// Frees the engine position for a valid handle and drops its entry from the browse key's
		// cache, if any.
		if( database != null && index >= 0 ) {
			WDHF_Manager.freePosition(index);
			if( primaryRecord.getCache() != null ) {
				primaryRecord.getCache().remove(index);
			}			
		}
	}

	private static String decodeText(char[] content) {
		return new String(content).intern();
	}

	private static char[] prepareKey(final String source) {
		char[] result = source.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x1A;
		return result;
	}

	// Undoes the five-value repeating XOR mask applied to the constant
	private static String prepareKey(char[] data) {
		final int totalEntries = data.length;
		for (int i = 0; totalEntries > i; i++) {
			switch (i % 5) {
			case 0:
				data[i] ^= 0x28;
				break;

			case 1:
				data[i] ^= 0x1F;
				break;
			case 2:
				data[i] ^= 0x18;
				break;
			case 3:
				data[i] ^= 0x2E;
				break;
			default:
				data[i] ^= 0x1A;
			}
		}
		return decodeText(data);
	}

}
