package fr.pcsoft.wdjava.database.hf.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.MemoryUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.RecordBatch;
import fr.pcsoft.wdjava.database.hf.AbstractDriver;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.util.Iterator;

public class SQLiteDriver extends AbstractDriver {
	private static final String[] STRINGS = new String[] { unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")) };
	private SQLiteDatabase database = null;
	private Cursor cursor = null;
	private long lastInsertId = 0L;

	/**
	 * @return {@link #errorCode}
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getSchemaName() {
		return "";
	}

	@Override
	public String getDriverName() {
		return STRINGS[4];
	}

	@Override
	public String getLibraryName() {
		return STRINGS[7];
	}

	@Override
	public boolean supportsBatch() {
		return true;
	}

	@Override
	public boolean supportsBlobs() {
		return true;
	}

	@Override
	public String normalizeName(String sNom, String sTableAlias) {
		return sNom;
	}

	@Override
	public boolean isSupported(HFDatabase base, Column colonne) {
		return true;
	}

	@Override
	public boolean openDatabase(String sNomBase, String sNomUtilisateur, String sMotDePasse, String sDescCnx,
			String sOption) {
		try {
			DebugLog.assertNull(database, STRINGS[16]);
			if (database != null) {
				database.close();
			}
			// Si on n'a pas de nom de base determiné, on utilise
			// le nom de l'APK comme nom de la base.
			if (sDescCnx.equals(""))
				sDescCnx = Base64Codec.encode(AppContext.getInstance().getProject().getNomAPK(), null) + STRINGS[14];
			// Si ce n'est pas une description
			if (sDescCnx.equalsIgnoreCase(sNomBase) || sNomBase.equals("")) {
				String sNomEncode = Base64Codec.encode(sDescCnx, null);
				AppContext appContext = AppContext.getInstance();
				File fFichierBase = new File(appContext.getDatabaseDir(), sNomEncode);
				if (fFichierBase.exists())
					sDescCnx = sNomEncode;
				database = appContext.getContext().openOrCreateDatabase(sDescCnx, 0, null);
			} else {
				String sUrl = StringUtils.replace(sNomBase, STRINGS[18],
						FileUtils.toPathString(WDHF_Contexte.getInstance().getDataDirectory()));
				File cFichierBase = FileUtils.getFile(sUrl);
				if (!cFichierBase.exists() && (sUrl.length() > 0)
						&& (sUrl.charAt(0) != File.separatorChar)) {
					File cDos = AppContext.getInstance().getDatabaseDir();
					cFichierBase = new File(FileUtils.withTrailingSeparator(cDos.getPath())
							+ sUrl);
				}
				if (!cFichierBase.exists()) {
					boolean bOk = false;
					try {
						cFichierBase.getParentFile().mkdirs();
						bOk = cFichierBase.createNewFile();
					} catch (Exception exc1) {
						DebugLog.logError(STRINGS[17], exc1);
					}
					if (!bOk) {
						WDErreurManager.showError(Messages.getMessage(STRINGS[15],
								cFichierBase.getPath()));
					}
				}
				database = SQLiteDatabase.openDatabase(cFichierBase.getPath(), null,
						SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS
								| SQLiteDatabase.OPEN_READWRITE);
			}
			databaseName = sDescCnx;
		} catch (SQLiteException exc) {
			String sMessage = Messages.getMessage(STRINGS[13], "", sDescCnx)
					+ "\n"
					+ Messages.getMessage(STRINGS[11],
							sDescCnx, "", exc.getMessage());
			WDErreurManager.showError(sMessage);
		}
		return database != null;
	}

	@Override
	public boolean beginTransaction() {
		try {
			database.beginTransaction();
			return true;
		} catch (IllegalStateException e) {
			DebugLog.logError(STRINGS[2], e);
		}
		return false;
	}

	@Override
	public boolean commitTransaction() {
		if (!database.inTransaction())
			return false;
		try {
			database.setTransactionSuccessful();
			database.endTransaction();
			return true;
		} catch (IllegalStateException e) {
			DebugLog.logError(STRINGS[2], e);
		}
		return false;
	}

	@Override
	public boolean rollbackTransaction() {
		if (!database.inTransaction())
			return false;
		try {
			database.endTransaction();
			return true;
		} catch (IllegalStateException e) {
			DebugLog.logError(STRINGS[2], e);
		}
		return false;
	}

	@Override
	public void reset() {
		super.reset();
		if (isConnected())
			close();
		cursor = null;
		database = null;
	}

	@Override
	public boolean close() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[3]);
		if (bExist) {
			database.close();
		}
		bExist = !database.isOpen();
		if (bExist) {
			database = null;
		}
		return bExist;
	}

	@Override
	public void release() {
		try {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (SQLiteException e) {
			WDErreurManager.showError(Messages.getMessage(STRINGS[12], new String[0]) + "\n"
					+ Messages.getMessage(STRINGS[11], "", String.valueOf(0), e.getMessage()));
		}
	}

	@Override
	public boolean isDatabaseOpen() {
		return database != null && database.isOpen();
	}

	@Override
	public boolean isConnected() {
		return isDatabaseOpen();
	}

	@Override
	public boolean executeBatch(String[] asRequetes) {
		int nNbr = asRequetes.length;
		for (int nIdxReq = 0; nIdxReq < nNbr; nIdxReq++) {
			boolean bSuccess = executeSql(asRequetes[nIdxReq], false);
			if (!bSuccess) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean executeInsert(String sSql, Object[] aoParam) {
		return executeStatement(sSql, aoParam, 0, false);
	}

	@Override
	public boolean executeUpdate(String sSql, int nTypeCmd, Object[] aoParam) {
		return executeStatement(sSql, aoParam, nTypeCmd, true);
	}

	@Override
	public boolean executeCommand(String sSql, int nTypeCmd) {
		return executeStatement(sSql, null, nTypeCmd, true);
	}

	@Override
	public Object getLastInsertId() {
		return new Long(lastInsertId);
	}

	public boolean executeStatement(String sSql, Object[] aoParam, int nTypeCmd, boolean bExecute) {
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[0]);
		if (!bExist) {
			return false;
		}
		SQLiteStatement sqlStatement = null;
		try {
			sqlStatement = database.compileStatement(sSql);
			if (aoParam != null && aoParam.length > 0) {
				bindArguments(sqlStatement, aoParam);
			}
			if (bExecute) {
				sqlStatement.execute();
			} else {
				lastInsertId = sqlStatement.executeInsert();
			}
		} catch (SQLiteException e) {
			errorCode = mapError(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		} finally {
			if (sqlStatement != null)
				sqlStatement.close();
		}
		clearError();
		return true;
	}

	@Override
	public boolean executeSql(String sSql, boolean bCursor) {
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[0]);
		if (!bExist) {
			return false;
		}
		Cursor cCur = null;
		try {
			if (bCursor || sSql.trim().toUpperCase().startsWith(STRINGS[1])) {
				cursor = database.rawQuery(sSql, null);
				cCur = cursor;
			} else {
				database.execSQL(sSql);
			}
		} catch (SQLiteException e) {
			errorCode = mapError(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		} finally {
			// Sans curseur demandé, le curseur ouvert est refermé aussitôt
			if (!bCursor && cCur != null) {
				try {
					cursor = null;
					cCur.close();
				} catch (SQLiteException e) {
					errorCode = mapError(e);
					errorMessage = e.getLocalizedMessage();
					return false;
				}
			}
		}
		clearError();
		return true;
	}

	@Override
	public Integer readIntValue(int nIndexCol, boolean bNextRow) {
		// nIndexCol commence à 1;
		nIndexCol--;
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[6]);
		if (!bExist) {
			return 0;
		}
		bExist = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(bExist, STRINGS[5]);
		if (bExist) {
			return 0;
		}
		try {
			if (!cursor.moveToNext()) {
				return null;
			}
			return new Integer(cursor.getInt(nIndexCol));
		} catch (SQLiteException e) {
			errorCode = mapError(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		} finally {
			if (bNextRow && cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public Object[] readRecord(Object[] aoParam, int nRecordSize, int nRowNumber) {
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[6]);
		if (!bExist) {
			return null;
		}
		bExist = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(bExist, STRINGS[5]);
		if (bExist) {
			return null;
		}
		Object[] aParam;
		try {
			int nRow = 0;
			boolean bSucc = true;
			while (bSucc && nRow < nRowNumber) {
				bSucc = cursor.moveToNext();
				nRow++;
			}
			if (!bSucc || nRow < nRowNumber) {
				aParam = null;
			} else {
				int nIdxParam = 0;
				int nIdxNew = 0;
				int nSize = aoParam.length;
				aParam = new Object[nRecordSize];
				while (nIdxParam < nSize) {
					Column oDefCol = (Column) aoParam[nIdxParam];
					if (oDefCol.isExcluded()) {
						nIdxNew++;
						nIdxParam++;
						continue;
					}
					int nIdxParamReal = oDefCol.getIndex();
					int nColNum = nIdxParamReal - nIdxNew;
					aParam[oDefCol.getIndex()] = readColumn(nColNum, oDefCol.getType());
					nIdxParam++;
				}
			}
		} catch (SQLiteException e) {
			errorCode = mapError(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		clearError();
		return aParam;
	}

	@Override
	public int fetchRecords(HFDatabase baseSource, RecordBatch oLot) {
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[10]);
		if (!bExist) {
			return 0;
		}
		bExist = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(bExist, STRINGS[9]);
		if (bExist) {
			return 0;
		}
		int nNbreFet = 0;
		int nTotalSize = 0;
		try {
			while (cursor.moveToNext()) {
				Object[] aValues = new Object[baseSource.getColumns().size()];
				int nSize = 0;
				int nIdxCol = 0;
				int nIdxNew = 0;
				Column oDefCol = null;
				Iterator<Column> itrCol = baseSource.getColumns().values().iterator();
				while (itrCol.hasNext()) {
					oDefCol = itrCol.next();
					if (oDefCol.isExcluded()) {
						nIdxNew++;
						continue;
					}
					int nIdxColNew = oDefCol.getIndex();
					nIdxCol = nIdxColNew - nIdxNew;
					switch (oDefCol.getType()) {
					case 3:
					case 4:
					case 9:
					case 36:
					case 37:
						aValues[nIdxColNew] = new Short(cursor.getShort(nIdxCol));
						nSize += 16;
						break;
					case 5:
					case 26:
					case 38:
						aValues[nIdxColNew] = new Integer(cursor.getInt(nIdxCol));
						nSize += 16;
						break;
					case 6:
						aValues[nIdxColNew] = new Float(cursor.getFloat(nIdxCol));
						nSize += 16;
						break;
					case 7:
					case 41:
					case 100:
						aValues[nIdxColNew] = new Double(cursor.getDouble(nIdxCol));
						nSize += 16;
						break;
					case 24:
					case 25:
					case 27:
						aValues[nIdxColNew] = new Long(cursor.getLong(nIdxCol));
						nSize += 16;
						break;
					case 28:
					case 30:
					{
						WDChaine sValue = new WDChaine(cursor.getBlob(nIdxCol));
						aValues[nIdxColNew] = sValue;
						nSize += sValue.getLength();
						break;
					}
					case 99:
						break;
					default:
					{
						String sValue = cursor.getString(nIdxCol);
						aValues[nIdxColNew] = sValue;
						nSize += MemoryUtils.sizeOf(sValue);
						break;
					}
					}
					if (cursor.isNull(nIdxCol)) {
						aValues[nIdxColNew] = null;
						nSize = 0;
					}
				}
				nTotalSize += nSize;
				oLot.addRecord(aValues, nNbreFet);
				nNbreFet++;
			}
			if (nTotalSize != 0 && nNbreFet != 0) {
				// Taille du lot d'après la taille moyenne d'une ligne, entre 10 et 500
				int nSizeEntierePourLa1ere = (int) Math.min(500.0F,
						Math.max(10.0F, RecordBatch.cacheSizeMb * 1024.0F * 1024.0F / (nTotalSize / nNbreFet)));
				oLot.setFetchSize(nSizeEntierePourLa1ere);
			}
		} catch (IllegalStateException e) {
			WDErreurManager.showError(Messages.getMessage(STRINGS[8],
					baseSource.getName()));
			return nNbreFet;
		} catch (SQLiteException e) {
			errorCode = mapError(e);
			errorMessage = e.getLocalizedMessage();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// Renvoit le nombre de lignes traitées (fetchées)
		return nNbreFet;
	}

	// Gestion des erreurs
	@Override
	public String getErrorMessage(int nNum) {
		switch (nNum) {
		case 42:
		case 44:
			return STRINGS[22];
		case 97:
			return STRINGS[23];
		default:
			return super.getErrorMessage(nNum);
		}
	}

	private void bindArguments(SQLiteStatement sqlStatement, Object[] aoParam) throws SQLiteException {
		int nSize = aoParam.length;
		for (int nIdxParam = 1; nIdxParam <= nSize; nIdxParam++) {
			// Seuls les paramètres WDObjet sont liés
			if (aoParam[nIdxParam - 1] instanceof WDObjet) {
				boolean bOk = false;
				byte[] aDonnee = null;
				if (((WDObjet) aoParam[nIdxParam - 1]).isMemoBinaire()) {
					aDonnee = ((WDObjet) aoParam[nIdxParam - 1]).getDonneeBinaire();
					bOk = true;
				} else {
					String sValeur = ((WDObjet) aoParam[nIdxParam - 1]).getString();
					try {
						byte[] aDonneeTmp = FileUtils.readBytes(sValeur, null);
						aDonnee = aDonneeTmp;
						bOk = true;
					} catch (FileException e) {
						DebugLog.logError(STRINGS[21], e);
					}
				}
				if (!bOk) {
					sqlStatement.bindBlob(nIdxParam, ((WDObjet) aoParam[nIdxParam - 1]).getDonneeBinaire());
				} else if (aDonnee == null || aDonnee.length <= 0) {
					sqlStatement.bindNull(nIdxParam);
				} else {
					sqlStatement.bindBlob(nIdxParam, aDonnee);
				}
			}
		}
	}

	private final Object readColumn(int nIndex, int nType) {
		try {
			if (cursor.isNull(nIndex)) {
				return null;
			}
		} catch (SQLiteException e) {
			throw e;
		}
		switch (nType) {
		case 6:
			return new Float(cursor.getFloat(nIndex));
		case 5:
		case 26:
		case 38:
			return new Integer(cursor.getInt(nIndex));
		case 7:
			return new Double(cursor.getDouble(nIndex));
		case 99:
		case 100:
			return null;
		case 3:
		case 4:
		case 9:
		case 36:
		case 37:
			return new Short(cursor.getShort(nIndex));
		case 41:
			return new Double(cursor.getDouble(nIndex));
		case 24:
		case 25:
		case 27:
			return new Long(cursor.getLong(nIndex));
		case 28:
		case 30:
			return new WDChaine(cursor.getBlob(nIndex));
		}
		return cursor.getString(nIndex);
	}

	private final int mapError(SQLiteException exc) {
		boolean bErrDomaine = false;
		try {
			bErrDomaine = exc.getMessage().toLowerCase().startsWith(STRINGS[24]);
		} catch (SQLiteException e) {
			throw e;
		}
		if (bErrDomaine) {
			return 70018;
		}
		return 99;
	}

	@Override
	public String[] getColumnNames(HFDatabase base) {
		return AbstractSqlDialect.buildTableScripts(base);
	}

	@Override
	public String getColumnDefinition(HFDatabase base, Column col) {
		return AbstractSqlDialect.buildColumnDefinition(base, col);
	}

	@Override
	public String buildSqlQuery(String sFilter, String sOrderBy, String sRef, String asCol, int nForceFetchPkt) {
		return AbstractSqlDialect.buildStatement(sFilter, sOrderBy, sRef, asCol, nForceFetchPkt);
	}

	@Override
	public String buildSelectQuery(String sCnxDesc, String sSQLTable, String sFilter, String sOrder, long lHint, long lNumRec,
			String sResultTable, boolean bNoclose) {
		return AbstractSqlDialect.buildIndexStatement(sCnxDesc, sSQLTable, sFilter, sOrder, lHint, lNumRec, sResultTable, bNoclose);
	}

	@Override
	public long getNextIdentity(HFDatabase base, Column colonne) {
		boolean bExist = isDatabaseOpen();
		DebugLog.assertTrue(bExist, STRINGS[0]);
		if (!bExist) {
			return -1;
		}

		SQLiteStatement sqlStatement = null;
		try {
			StringBuffer sRequeteSQL = new StringBuffer();
			sRequeteSQL.append(STRINGS[19]);
			sRequeteSQL.append(colonne.getSqlName(true, this));
			sRequeteSQL.append(STRINGS[20]);
			sRequeteSQL.append(base.getSqlName(true, this));

			sqlStatement = database.compileStatement(sRequeteSQL.toString());
			long lMaxValue = sqlStatement.simpleQueryForLong();
			return lMaxValue + 1;
		} catch (SQLiteException exc1) {
			errorCode = mapError(exc1);
			errorMessage = exc1.getLocalizedMessage();
		} finally {
			if (sqlStatement != null)
				sqlStatement.close();
		}
		return -1;
	}

	@Override
	public Object convertValue(Object value, int nType) {
		return AbstractSqlDialect.convertValue(value, nType);
	}

	@Override
	public String escapeString(String res) {
		return AbstractSqlDialect.withPrefix(res);
	}

	// Décodage des chaînes de STRINGS
	private static String unmask(char[] c) {
		int nLength = c.length;
		for (int i = 0; nLength > i; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 'y');
				break;
			case 1:
				c[i] = (char) (c[i] ^ '\u0005');
				break;
			case 2:
				c[i] = (char) (c[i] ^ 'h');
				break;
			case 3:
				c[i] = (char) (c[i] ^ '!');
				break;
			default:
				c[i] = (char) (c[i] ^ 'r');
				break;
			}
		}
		return new String(c).intern();
	}

	private static char[] toMaskedChars(String s) {
		char[] in = s.toCharArray();
		if (in.length < 2)
			in[0] ^= 'r';
		return in;
	}
}
