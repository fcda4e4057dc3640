/*
 * Base class for SQL drivers, one per connection. Subclasses implement connection handling,
 * statement execution, cursor reading and SQL generation. This class holds the last error code,
 * error message and database name in protected fields that subclasses set and reset clears.
 * executeSql with a cursor comes before readRecord, readIntValue or fetchRecords, which read its
 * rows.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Driver d'accès à une base SQL (une connexion) : ouverture, exécution, lecture des enregistrements, transactions,
 * écriture du SQL de la base. Garde le code et le message de la dernière erreur.
 */
public abstract class AbstractDriver implements SqlContext
{
	/**
	 * 0 with an empty message means no error is recorded.
	 */
	protected int errorCode = 0;
	protected String errorMessage = "";
	/**
	 * Empty until a subclass sets it; reset empties it again.
	 */
	protected String databaseName = "";

	protected void clearError()
	{
		errorCode = 0;
		errorMessage = "";
	}

	/**
	 * Clears the error and the database name only; nothing here closes or releases the connection.
	 */
	public void reset()
	{
		clearError();
		databaseName = "";
	}

	public abstract int getErrorCode();

	// Message d'une erreur : celui que la base a donné pour la dernière
	public String getErrorMessage(int code)
	{
		return errorMessage;
	}

	public abstract String getSchemaName();

	public abstract String getDriverName();

	public abstract String getLibraryName();

	public abstract boolean supportsBatch();

	public abstract boolean supportsBlobs();

	public abstract String normalizeName(String nom, String aliasTable);

	public abstract boolean isSupported(HFDatabase base, Column colonne);

	public abstract boolean openDatabase(String nomBase, String utilisateur, String motDePasse, String descConnexion, String option);

	public abstract boolean beginTransaction();

	public abstract boolean commitTransaction();

	public abstract boolean rollbackTransaction();

	public abstract boolean close();

	public abstract void release();

	public abstract boolean isDatabaseOpen();

	public abstract boolean isConnected();

	public abstract boolean executeBatch(String[] requetes);

	public abstract boolean executeInsert(String sql, Object[] parametres);

	public abstract boolean executeUpdate(String sql, int typeCommande, Object[] parametres);

	public abstract boolean executeCommand(String sql, int typeCommande);

	public abstract Object getLastInsertId();

	// Exécute une requête ; avec curseur, ses lignes restent à lire (readRecord, readIntValue, fetchRecords)
	public abstract boolean executeSql(String sql, boolean curseur);

	public abstract Integer readIntValue(int indexColonne, boolean ligneSuivante);

	public abstract Object[] readRecord(Object[] colonnes, int tailleEnregistrement, int numeroLigne);

	public abstract int fetchRecords(HFDatabase base, RecordBatch lot);

	public abstract String[] getColumnNames(HFDatabase base);

	public abstract String getColumnDefinition(HFDatabase base, Column colonne);

	public abstract String buildSqlQuery(String filtre, String tri, String reference, String colonnes, int paquet);

	public abstract String buildSelectQuery(String descConnexion, String table, String filtre, String tri, long debut, long nombre, String tableResultat, boolean sansFermeture);

	public abstract long getNextIdentity(HFDatabase base, Column colonne);

	public abstract Object convertValue(Object valeur, int type);

	public abstract String escapeString(String texte);
}
