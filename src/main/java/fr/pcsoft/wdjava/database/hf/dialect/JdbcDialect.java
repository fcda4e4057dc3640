/*
 * Builds SQL text for a JDBC connection from HFDatabase and Column metadata: table creation
 * statements, column definitions, quoted identifiers, aliases and index names. It also counts rows
 * and tunes the connection's isolation level through the inherited connection, and reads columns
 * of three type codes as timestamps. Every keyword and separator it emits is looked up by index in
 * the static sqlFragments table, which the static block fills once at class load through
 * toXorChars and decodeString. The string builders only read that table; countRows and
 * configureConnection also use the inherited connection, and countRows writes the inherited
 * errorCode and errorMessage.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlQueryParser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Generated SQL is assembled from sqlFragments indices, so changing an index in one branch changes
 * the text produced for every caller of that branch.
 */
public class JdbcDialect extends BaseDialect
      implements
         SqlDialect {

   public JdbcDialect() {

   }
   /**
    * Returns the table creation statement at index 0, followed by the non-empty per-column
    * statements in column order; for non-virtual column A and virtual column B where only B yields
    * a statement, the result is [creation statement, statement of B].
    */
   @Override
   public String[] buildCreateStatements(HFDatabase database) {
      Collection<Column> columns = database.getColumns().values();
      Column column;
      ArrayList<String> arStatements = new ArrayList<String>();
      StringBuffer query = new StringBuffer(sqlFragments[11]);
      query.append(database.getSqlName(true,this));
      query.append("");
      for (Iterator<Column> iter = columns.iterator(); iter.hasNext();) {
         column = iter.next();
         // Virtual columns get no definition in the table body but still pass through
         // buildColumnStatement below.
         if (!column.isVirtual()) {
            query.append(buildColumnDefinition(database,column));
            query.append(sqlFragments[12]);
         }
         // S'il existe une requete SQL attachée à la colonne,
         // on l'ajoute à la liste des requetes
         String sColumnStatement = buildColumnStatement(database,column);
         // Null and empty results are skipped, so the list only grows for columns that produce an
         // extra statement.
         if (sColumnStatement != null && !sColumnStatement.equals("")) {
            arStatements.add(sColumnStatement.toString());
         }
      }
      // Trimming first lets a trailing separator followed by whitespace still be found; a body
      // ending in "X," becomes "X".
      String str = query.toString().trim();
      String statement;
      // Si la requete se termine par une ","
      if (str.lastIndexOf(',') == str.length() - 1) {
         // => on la supprime
         statement = str.substring(0,str.length() - 1);
      } else {
         statement = str;
      }
      statement += "";
      // Inserting at the front puts the creation statement ahead of the column statements added
      // during the loop.
      arStatements.add(0,statement);
      arStatements.trimToSize();

      // Copies in list order, so ret[0] is always the creation statement and ret.length is at
      // least 1.
      String[] ret = new String[arStatements.size()];
      int i = 0;
      for (Iterator<String> iter = arStatements.iterator(); iter.hasNext();) {
         ret[i] = (String) iter.next();
         i++;
      }

      return ret;
   }

   /**
    * Appends the quoted column name, a space, then a type fragment chosen by the column type code;
    * codes 2, 39 and 28 also append the column size right after their fragment, and a code not
    * listed adds no type text at all.
    */
   @Override
   public String buildColumnDefinition(HFDatabase database,Column column) {
      StringBuffer ret = new StringBuffer("");
      ret.append(column.getSqlName(true,this));
      ret.append(" ");
      // Rajout du type de la colonne
      switch (column.getType()) {
         case 3 :
         case 9 :
            ret.append(sqlFragments[26]);
            break;
         case 11 :
         case 14 :
         case 34 :
            ret.append(sqlFragments[28]);
            break;
         case 17 :
            ret.append(sqlFragments[32]);
            break;
         case 12 :
            ret.append(sqlFragments[17]);
            break;
         case 2 :
         case 39 :
            ret.append(sqlFragments[21]);
            ret.append(column.getSize());
            ret.append("");
            break;
         case 4 :
            ret.append(sqlFragments[15]);
            break;
         case 5 :
         case 26 :
            ret.append(sqlFragments[18]);
            break;
         case 6 :
            ret.append(sqlFragments[31]);
            break;
         case 7 :
         case 41 :
            ret.append(sqlFragments[19]);
            break;
         case 24 :
            ret.append(sqlFragments[30]);
            break;
         case 25 :
         case 27 :
         case 35 :
            ret.append(sqlFragments[16]);
            break;
         case 28 :
            ret.append(sqlFragments[27]);
            ret.append(column.getSize());
            ret.append("");
            break;
         case 29 :
         case 40 :
            ret.append(sqlFragments[29]);
            break;
         case 30 :
            ret.append(sqlFragments[25]);
            break;
         case 36 :
            ret.append(sqlFragments[20]);
            break;
         case 37 :
            ret.append(sqlFragments[23]);
            break;
         case 38 :
            ret.append(sqlFragments[24]);
            break;

      }

      // Valeur par défaut
      if ((column.getDefaultValue() != null) && (!column.isDefaultNull())) {
         ret.append(sqlFragments[14]);
         ret.append(wrapValue(column,column.getDefaultValue(),0));
      }
      // Auto-increment columns never receive the not-null fragment, even when they are not
      // nullable.
      if ((!column.isNullable()) && (!column.isAutoIncrement())) {
         ret.append(sqlFragments[22]);
      }
      return ret.toString();
   }

   /**
    * When the identifier starts and ends with the prefix and is longer than one character, one
    * character is cut from each end; a one-character identifier equal to the prefix is kept whole.
    * StringUtils.format receives the stripped form first and the untouched identifier second.
    */
   @Override
   public String quoteIdentifier(String sIdentifier) {
      String prefixe = getIdentifierPrefix();
      String sUnquoted = sIdentifier;

      if (prefixe != null && !prefixe.equals("") &&
            sIdentifier.startsWith(prefixe) && sIdentifier.endsWith(prefixe) &&
            sIdentifier.length() > 1) {
         sUnquoted = sIdentifier.substring(1,sIdentifier.length() - 1);
      }
      return StringUtils.format(quoteFormat,new String[] {sUnquoted,sIdentifier});
   }

   /**
    * Handles the same three type codes that readColumnValue reads as timestamps, wrapping the
    * identifier between a pair of fragments specific to each code; any other code returns an empty
    * string, not the identifier.
    */
   public static String wrapByType(String sIdentifier,int iTypeColonne) {
      StringBuffer sb = new StringBuffer();
      switch (iTypeColonne) {
         case 34 :
            sb.append(sqlFragments[35]);
            sb.append(sIdentifier);
            sb.append(sqlFragments[33]);
            break;
         case 14 :
            sb.append(sqlFragments[34]);
            sb.append(sIdentifier);
            sb.append(sqlFragments[36]);
            break;
         case 11 :
            sb.append(sqlFragments[38]);
            sb.append(sIdentifier);
            sb.append(sqlFragments[37]);
            break;
      }
      return sb.toString();
   }

   /**
    * The isolation level is lowered only after the inherited configuration succeeds, and only if
    * the driver metadata reports support; a SQLException here is reported through WDErreurManager
    * with the driver and database names but leaves the returned value true.
    */
   @Override
   public boolean configureConnection(String p_sDriverName,
                                      String p_sUrl,
                                      String p_sLogin,
                                      String p_sDbName,
                                      String p_sPassword) {
      boolean boRet = super.configureConnection(p_sDriverName,p_sUrl,p_sLogin,p_sDbName,
            p_sPassword);

      if (boRet) {
         try {
            if (connection != null) {
               if (connection.getMetaData().supportsTransactionIsolationLevel(
                     Connection.TRANSACTION_READ_UNCOMMITTED)) {
                  connection
                        .setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
               }
            }

         } catch (SQLException e) {
            // On accepte l'erreur, mais on en informe l'appelant
            WDErreurManager.reportError(Messages.getMessage(
                  sqlFragments[9],p_sDriverName,p_sDbName) +
                                             "\n" +
                                             Messages
                                                   .getMessage(
                                                         sqlFragments[10],
                                                         p_sDbName,
                                                         String
                                                               .valueOf(e
                                                                     .getErrorCode()),
                                                         e.getMessage()));
         }
      }

      return boRet;
   }

   /**
    * Runs one query built as fragment 1, column name, fragment 2, table name, and returns the
    * first column of its first row as a long, or 0 when no row comes back. Any SQLException,
    * including one from closing the statement, sets errorCode and errorMessage and yields -1; a
    * failed close overrides an already read count because the return in finally wins.
    */
   @Override
   public long countRows(HFDatabase database,Column column) {
      Statement stt = null;
      long iNb = 0;
      try {
         StringBuffer sb = new StringBuffer().append(sqlFragments[1]).append(
               column.getSqlName(true,this)).append(sqlFragments[2]).append(
               database.getSqlName(true,this));

         stt = connection.createStatement();
         stt.executeQuery(sb.toString());
         if (stt.getResultSet().next()) {
            iNb = stt.getResultSet().getLong(1);
         }
      }

      catch (SQLException e) {
         errorCode = e.getErrorCode();
         errorMessage = e.getLocalizedMessage();
         return -1;
      } finally {
         if (stt != null) {
            try {
               stt.close();
            } catch (SQLException e) {
               errorCode = e.getErrorCode();
               errorMessage = e.getLocalizedMessage();
               return -1;
            }
         }
      }
      return iNb;
   }

   /**
    * The column name appears twice around the alias: fragment 7, column, fragment 6, alias,
    * fragment 8, column, fragment 5.
    */
   @Override
   public String formatAlias(String sAlias,String sColumnName) {
      return new StringBuffer(sqlFragments[7]).append(sColumnName).append(sqlFragments[6]).append(
            sAlias).append(sqlFragments[8]).append(sColumnName).append(sqlFragments[5]).toString();
   }

   /**
    * This and the next two overrides return constants: no default value for any column,
    * case-insensitive names, and a null generated key.
    */
   @Override
   public boolean hasDefaultValue(HFDatabase database,Column column) {
      return false;
   }

   @Override
   public boolean isCaseSensitive() {
      return false;
   }

   @Override
   public Object getLastGeneratedKey() {
      return null;
   }

   /**
    * The prefix depends only on iSIndexLen: 0 or more gives fragment 39 followed by the number, so
    * 10 yields fragment 39 then "10"; -1 or less gives fragment 41. Schema, catalog and table are
    * then appended back to back with nothing between them.
    */
   @Override
   public String buildIndexName(String sIndexName,
                                String sSchema,
                                String sCatalog,
                                String sTableName,
                                int iSIndexLen) {
      StringBuffer ret = new StringBuffer("");
      if (iSIndexLen > -1) {
         ret.append(sqlFragments[39]);
         ret.append(iSIndexLen);
      } else {
         ret.append(sqlFragments[41]);
      }
      ret.append(sIndexName).append(sqlFragments[40]).append(sSchema).append(sCatalog).append(
            sTableName);

      return ret.toString();
   }

   // Seul le type de contrainte 0 produit un index, les autres donnent une chaine vide
   @Override
   public String buildConstraint(String sIndexName,
                                 String sSchema,
                                 String sCatalog,
                                 String sTableName,
                                 long lConstraintType,
                                 long plIndexLen,
                                 String sOptions,
                                 boolean pbPrimary) {
      // The int cast keeps -1 on the no-length branch of buildIndexName, while a length above
      // Integer.MAX_VALUE wraps around.
      if (lConstraintType == 0L)
         return buildIndexName(sIndexName,sSchema,sCatalog,sTableName,
               (int) plIndexLen);
      else
         return "";
   }

   @Override
   public boolean supportsSequences() {
      return false;
   }

   /**
    * The dialect name comes from fragment 13, like the rest of the SQL text.
    */
   @Override
   public String getDialectName() {

      return sqlFragments[13];
   }

   /**
    * Each call creates a new parser bound to this dialect instance.
    */
   @Override
   public QueryParser createQueryParser() {
      return new SqlQueryParser(this);
   }

   /**
    * Returns a constant 0 for every call.
    */
   @Override
   public int getMaxNameLength() {
      return 0;
   }

   /**
    * Codes 54 and 55 share one name, 50 and 51 another; every other code falls back to the
    * inherited mapping.
    */
   @Override
   public String getNativeTypeName(int iTypeColonne) {
      switch (iTypeColonne) {
         case 54 :
         case 55 :
            return sqlFragments[4];
         case 50 :
         case 51 :
            return sqlFragments[3];
         default :
            return super.getNativeTypeName(iTypeColonne);
      }
   }

   /**
    * quoteIdentifier compares identifiers against this value to decide whether to strip an
    * existing wrapper.
    */
   public String getIdentifierPrefix() {
      return sqlFragments[0];
   }

   /**
    * Delegates directly; no function name is handled at this level.
    */
   @Override
   public boolean invoke(String sFonction,Object[] p_aoParams) {

      return super.invoke(sFonction,p_aoParams);
   }

   // ///////////////////////////////////////////////////////
   // Fonctions réservées aux lecture des données
   // ///////////////////////////////////////////////////////
   /**
    * Lecture de la valeur de la colonne, sous forme de timestamp pour les colonnes heure, date et date-heure
    */
   @Override
   protected Object readColumnValue(Column column,ResultSet rs,int pos)
                                                                       throws SQLException {
      // Codes 11, 14 and 34 are the ones buildColumnDefinition maps to fragment 28 and wrapByType
      // wraps.
      switch (column.getType()) {
         case 11 :
         case 14 :
         case 34 :
            return rs.getTimestamp(pos);
         default :
            return super.readColumnValue(column,rs,pos);
      }
   }

   /**
    * Table of 42 SQL pieces; each index from 0 to 41 is assigned once in the static block, and 41
    * is the highest index used by the methods above.
    */
   private static final String sqlFragments[];

   /**
    * Pattern passed to StringUtils.format by quoteIdentifier.
    */
   private static final String quoteFormat;

   static {
      // The array must exist before any entry is assigned; quoteFormat is decoded in the same
      // block.
      sqlFragments = new String[42];
      quoteFormat = decodeString(toXorChars(""));
      sqlFragments[0] = decodeString(toXorChars(""));
      sqlFragments[1] = decodeString(toXorChars(""));
      sqlFragments[2] = decodeString(toXorChars(""));
      sqlFragments[3] = decodeString(toXorChars(""));
      sqlFragments[4] = decodeString(toXorChars(""));
      sqlFragments[5] = decodeString(toXorChars(""));
      sqlFragments[6] = decodeString(toXorChars(""));
      sqlFragments[7] = decodeString(toXorChars(""));
      sqlFragments[8] = decodeString(toXorChars(""));
      sqlFragments[9] = decodeString(toXorChars(""));
      sqlFragments[10] = decodeString(toXorChars(""));
      sqlFragments[11] = decodeString(toXorChars(""));
      sqlFragments[12] = decodeString(toXorChars(""));
      sqlFragments[13] = decodeString(toXorChars(""));
      sqlFragments[14] = decodeString(toXorChars(""));
      sqlFragments[15] = decodeString(toXorChars(""));
      sqlFragments[16] = decodeString(toXorChars(""));
      sqlFragments[17] = decodeString(toXorChars(""));
      sqlFragments[18] = decodeString(toXorChars(""));
      sqlFragments[19] = decodeString(toXorChars(""));
      sqlFragments[20] = decodeString(toXorChars(""));
      sqlFragments[21] = decodeString(toXorChars(""));
      sqlFragments[22] = decodeString(toXorChars(""));
      sqlFragments[23] = decodeString(toXorChars(""));
      sqlFragments[24] = decodeString(toXorChars(""));
      sqlFragments[25] = decodeString(toXorChars(""));
      sqlFragments[26] = decodeString(toXorChars(""));
      sqlFragments[27] = decodeString(toXorChars(""));
      sqlFragments[28] = decodeString(toXorChars(""));
      sqlFragments[29] = decodeString(toXorChars(""));
      sqlFragments[30] = decodeString(toXorChars(""));
      sqlFragments[31] = decodeString(toXorChars(""));
      sqlFragments[32] = decodeString(toXorChars(""));
      sqlFragments[33] = decodeString(toXorChars(""));
      sqlFragments[34] = decodeString(toXorChars(""));
      sqlFragments[35] = decodeString(toXorChars(""));
      sqlFragments[36] = decodeString(toXorChars(""));
      sqlFragments[37] = decodeString(toXorChars(""));
      sqlFragments[38] = decodeString(toXorChars(""));
      sqlFragments[39] = decodeString(toXorChars(""));
      sqlFragments[40] = decodeString(toXorChars(""));
      sqlFragments[41] = decodeString(toXorChars(""));
   }

   // XOR de chaque caractère avec une clé cyclique de 5 valeurs
   private static String decodeString(char[] in) {
      // in and ac are the same array, so the chars are changed in place; toXorChars passes a new
      // array from toCharArray, so only that copy changes. The key position is i % 5, so a
      // seven-character input uses positions 0, 1, 2, 3, 4, 0, 1. The result is interned, so equal
      // decoded strings share one instance.
      int count = in.length;
      char ac[] = in;
      for (int i = 0; count > i; i++) {
         int iKeyIndex = i % 5;
         ac[i] = (char) (ac[i] ^ (iKeyIndex != 0 ? iKeyIndex != 1 ? iKeyIndex != 2 ? iKeyIndex != 3 ? 36 : 22 : 68 : 114 : 7));
      }
      return new String(ac).intern();
   }
   /**
    * A one-character input has its character XORed with 0x24 here and again in decodeString;
    * longer inputs are returned exactly as converted.
    */
   private static char[] toXorChars(String s) {
      char[] ar = s.toCharArray();

      if (ar.length < 2) {
         ar[0]^=0x24;
      }
      return ar;
   }

}
