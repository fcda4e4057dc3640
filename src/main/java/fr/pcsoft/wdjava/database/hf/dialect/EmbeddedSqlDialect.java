/*
 * Adapts the generic SQL dialect to an embedded database. It builds the connection source into a
 * prefixed form before the base class resolves it. It learns whether a column auto-increments, or
 * its top value, by running a query on the inherited connection. Schema text (create statements,
 * column types, constraints, ranges, names, value conversion) comes from static StandardSql
 * helpers. SQL failures are not thrown: they are stored in the inherited errorCode and
 * errorMessage, so callers must check getErrorCode after a false or -1 result.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.sql.SQLException;
import java.sql.Statement;

public class EmbeddedSqlDialect extends AbstractSqlDialect implements SqlDialect {

  /**
   * Fixed fragments that methods pick by index, so reordering entries changes every query and
   * prefix built from them. Each entry is built once at class load by passing toCharBuffer's
   * output through decode.
   */
  private final static String[] STRINGS = {decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer(""))};

  @Override
  public boolean resolveSource(String p,String p2,String p3,String p4,String p5) {
    // An empty source means the path is built from the database name p3. An empty p3 falls back to
    // the application's default database name plus STRINGS[0], a name with no dot gets STRINGS[0]
    // appended, and the result is prefixed with STRINGS[2].
    boolean flag = p.equals("");
    if (flag) {
      if (p3.equals(""))
        p3 = AppContext.getInstance().getDefaultDatabaseName()+STRINGS[0];
      if (p3.indexOf('.') == -1)
        p3 += STRINGS[0];
      p = STRINGS[2]+p3;
    } else if (!p.toLowerCase().startsWith(STRINGS[1]))
      p = STRINGS[2]+p;
    return super.resolveSource(p,p2,p3,p4,p5);
  }

  @Override
  public boolean isAutoIncrement(HFDatabase p,Column p2) {
    Statement st = null;
    try {
      StringBuffer buf = new StringBuffer();
      // The column name comes first in the query because only the metadata of result column 1 is
      // read below.
      buf.append(STRINGS[7]).append(p2.getName(true,this)).append(STRINGS[9]).append(p.getName(true,this)).append(STRINGS[8]);
      st = connection.createStatement();
      st.executeQuery(buf.toString());
      // Only metadata is read and no row is fetched, so the flag can be read even when the table
      // has no rows.
      return st.getResultSet().getMetaData().isAutoIncrement(1);
    } catch (SQLException e) {
      // A failed query also returns false, just like a column that does not auto-increment, so
      // only errorCode tells the two apart.
      errorCode = e.getErrorCode();
      errorMessage = e.getLocalizedMessage();
      return false;
    } finally {
      // Runs after the return value is fixed; a failed close overwrites the error fields but
      // leaves the earlier result unchanged.
      if (st!=null) {
        try {
          st.close();
        } catch (SQLException e) {
          errorCode = e.getErrorCode();
          errorMessage = e.getLocalizedMessage();
        }
      }
    }
  }

  @Override
  public long getMaxValue(HFDatabase p,Column p2) {
    long l;
    Statement st = null;
    try {
      StringBuffer buf = new StringBuffer();
      buf.append(STRINGS[6]).append(p2.getName(true,this)).append(STRINGS[5]).append(p.getName(true,this));
      st = connection.createStatement();
      st.executeQuery(buf.toString());
      // Reads column 1 of the first row; with no row the result is 0, and a SQL NULL also reads as
      // 0 under the JDBC getLong rule.
      l = st.getResultSet().next() ? st.getResultSet().getLong(1) : 0L;
    } catch (SQLException e) {
      errorCode = e.getErrorCode();
      errorMessage = e.getLocalizedMessage();
      l = -1L;
    } finally {
      if (st!=null) {
        try {
          st.close();
        } catch (SQLException e) {
          errorCode = e.getErrorCode();
          errorMessage = e.getLocalizedMessage();
          // a failed close always reports -1
          return -1L;
        }
      }
    }
    return l;
  }

  @Override
  protected int mapSqlException(SQLException p) {
    // The prefix test runs first, so a message that matches both STRINGS[11] and STRINGS[10] maps
    // to 70018; anything else maps to 99. The matching is done on the lower-cased message.
    String msg= p.getMessage().toLowerCase();
    if (msg.startsWith(STRINGS[11])){
      return 70018;
    }else if (msg.indexOf(STRINGS[10])>=0){
      return 1;
    }
    return 99;
  }

  @Override
  public String[] buildCreateStatements(HFDatabase p) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.buildCreateStatements(p);
  }

  @Override
  public String formatConstraint(String p,String p2,String p3,String p4,int p5) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.formatConstraint(p,p2,p3,p4,p5);
  }

  @Override
  public String getKeyword(int p) {
    // Keyword codes 42 and 44 both map to STRINGS[4]; every other code is answered by the base
    // dialect.
    if (p != 42 && p != 44) {
      return super.getKeyword(p);
    }
    return STRINGS[4];
  }

  @Override
  public String buildColumnType(HFDatabase p,Column p2) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.buildColumnType(p,p2);
  }

  @Override
  public String prefixName(String p) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.prefixName(p);
  }

  @Override
  public String getPrefix() {
    return STRINGS[3];
  }

  @Override
  public String buildRangeClause(String p,String p2,String p3,String p4,long p5,long p6,String p7,boolean p8) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.buildRangeClause(p,p2,p3,p4,p5,p6,p7,p8);
  }

  @Override
  public Object convertValue(Object v,int type) {
    return fr.pcsoft.wdjava.database.hf.standard.StandardSql.convertValue(v,type);
  }

  @Override
  public int getErrorCode() {
    // Returns the raw driver code recorded by the last failure, with no translation.
    return errorCode;
  }

  private final static String decode(char[] b){
    // Each char is XORed with one of five fixed values picked by its index modulo 5. The result is
    // interned, so equal texts share one instance.
    int vk = 0;
    for (int i = 0, n = b.length; n>i; i++) {
      char c = b[i];
      switch (i%5) {
        case 0:
          vk = 42;
          break;
        case 1:
          vk = 52;
          break;
        case 2:
          vk = 'i';
          break;
        case 3:
          vk = 110;
          break;
        case 4:
          vk = 81;
          break;
      }
      b[i] = (char) (c ^ vk);
    }
    return new String(b).intern();
  }

  private final static char[] toCharBuffer(String v) {
    // A one-char input has that char XORed with an extra value before decode applies the cycling
    // key.
    char[] b = v.toCharArray();
    if (b.length<2)
    b[0] ^= 'Q';
    return b;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean canSetAutoIncrement() {
    // Reports that auto-increment values cannot be set explicitly in this dialect.
    return false;
  }

  @Override
  public boolean canOnlyUpdateAutoIncrement() {
    return false;
  }
}
