/*
 * Builds MySQL table definitions and queries from a database's column model. buildColumnType turns
 * each column's type code into a type fragment, followed by a default value or a not-null
 * fragment. buildCreateStatements joins those definitions and adds key and index clauses gathered
 * in a second buffer, giving one statement. isAutoIncrement and getMaxValue query the inherited
 * connection and store failures in errorCode and errorMessage. getErrorCode turns the stored MySQL
 * vendor code into a framework code.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class MySqlDialect extends AbstractSqlDialect implements SqlDialect {
  /**
   * Fragments selected by index throughout the class, built once at class load by decode; their
   * positions must stay stable.
   */
  private final static String[] STRINGS = {decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer(""))};

  @Override
  public String buildColumnType(HFDatabase p,Column p2) {
    StringBuffer buf = new StringBuffer("");
    // false for the types after which no default value is written
    boolean retval = true;
    buf.append(p2.getName(true,this));
    buf.append(" ");
    // Several type codes share one fragment (17/41, 4/37, 5/35, 29/40, 2/39). An unknown code
    // appends nothing, leaving only the name and a space.
    int type = p2.getType();
    switch (type) {
      case 9:
        buf.append(STRINGS[12]);
        break;
      case 14:
        buf.append(STRINGS[16]);
        break;
      case 17:
      case 41:
        buf.append(STRINGS[15]);
        break;
      case 11:
        buf.append(STRINGS[28]);
        break;
      case 12:
        buf.append(STRINGS[13]);
        break;
      case 2:
      case 39: {
        // Sized text at 256 or less is written as STRINGS[19] plus the size; for example 100 gives
        // STRINGS[19] then "100". Anything longer uses STRINGS[31] and takes no default value.
        int l = p2.getSize();
        if (l<=256) {
          buf.append(STRINGS[19]);
          buf.append(l);
          buf.append("");
        }else {
          buf.append(STRINGS[31]);
          retval = false;
        }
        break;
      }
      case 3:
        buf.append(STRINGS[29]);
        break;
      case 4:
      case 37:
        buf.append(STRINGS[27]);
        break;
      case 5:
      case 35:
        buf.append(STRINGS[17]);
        break;
      case 6:
        buf.append(STRINGS[22]);
        break;
      case 7:
        buf.append(STRINGS[14]);
        break;
      case 24:
        buf.append(STRINGS[20]);
        retval = false;
        break;
      case 25:
        buf.append(STRINGS[33]);
        break;
      case 26:
        buf.append(STRINGS[23]);
        break;
      case 27:
        buf.append(STRINGS[30]);
        break;
      case 28:
        // Type 28 always writes its size, with no 256 limit.
        buf.append(STRINGS[19]);
        buf.append(p2.getSize());
        buf.append("");
        break;
      case 29:
      case 40:
        buf.append(STRINGS[18]);
        break;
      case 30:
        buf.append(STRINGS[34]);
        break;
      case 34:
        buf.append(STRINGS[25]);
        break;
      case 36:
        buf.append(STRINGS[21]);
        break;
      case 38:
        buf.append(STRINGS[24]);
        retval = false;
        break;
      default:
        break;
    }
    // A default is written only when one is set and the type allows it; otherwise a not-null
    // column gets STRINGS[26]. A column with both a default and a not-null flag therefore gets
    // only the default.
    if (p2.getDefaultValue()!=null&&retval) {
      buf.append(STRINGS[32]);
      buf.append(formatDefaultValue(p2,p2.getDefaultValue(),0));
    }else if (p2.isNotNull()) {
      buf.append(STRINGS[26]);
    }
    return buf.toString();
  }

  @Override
  public String formatConstraint(String p,String p2,String p3,String p4,int p5) {
    StringBuffer buf = new StringBuffer("");
    buf.append(STRINGS[2]);
    buf.append(p);
    buf.append(STRINGS[0]);
    buf.append(p2);
    buf.append(p3);
    buf.append(p4);
    // A negative p5 leaves out STRINGS[1] and the number.
    if (p5>-1) {
      buf.append(STRINGS[1]);
      buf.append(p5);
    }
    return buf.toString();
  }

  @Override
  public boolean isAutoIncrement(HFDatabase p, Column p2) {
    Statement st = null;
    try {
      // The column is selected first because only result column 1's metadata is read.
      StringBuffer sqlStatement = new StringBuffer().append(STRINGS[10]).append(p2.getName(true,this)).append(STRINGS[0])
          .append(p.getName(true,this)).append(STRINGS[11]);
      st = connection.createStatement();
      st.executeQuery(sqlStatement.toString());
      return st.getResultSet().getMetaData().isAutoIncrement(1);
    } catch (SQLException e) {
      errorCode = e.getErrorCode();
      errorMessage = e.getLocalizedMessage();
      return false;
    } finally {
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
  public String[] buildCreateStatements(HFDatabase p) {
    // buf holds the column definitions and buf2 holds key and index clauses; buf2 is added after
    // the column list at the end.
    StringBuffer buf = new StringBuffer(STRINGS[8]);
    buf.append(p.getName(true,this));
    buf.append("");
    Iterator it = p.getColumns().values().iterator();
    // kdone ensures only the first primary-key column, or a unique column promoted to key, gets
    // STRINGS[5]; later ones get STRINGS[6].
    boolean kdone = false;
    Column k;
    StringBuffer buf2 = new StringBuffer();
    while (it.hasNext()) {
      k = (Column) it.next();
      // A composite column has no definition of its own; it appears only in buf2 through its
      // component list.
      if (!k.isComposite()) {
        buf.append(buildColumnType(p,k));
        buf.append(STRINGS[4]);
      }

      if (k.isPrimaryKey()) {
        if (kdone) {
          buf2.append(STRINGS[6]);
        }else {
          buf2.append(STRINGS[5]);
          kdone = true;
        }
      }else if (!k.isUnique()) {
        // A non-unique, non-key column gets STRINGS[6] for index type 1 and STRINGS[3] for type 2;
        // other types add no prefix.
        if (k.getIndexType()==1) {
          buf2.append(STRINGS[6]);
        }else if (k.getIndexType()==2) {
          buf2.append(STRINGS[3]);
        }
      }else {
        // A unique column becomes the key clause only when no key has been written yet and the
        // table has no primary key.
        if (kdone||p.hasPrimaryKey()){
          buf2.append(STRINGS[6]);
        }else {
          buf2.append(STRINGS[5]);
          kdone = true;
        }
      }
      if (k.isComposite()) {
        buf2.append(k.getName(true,this));
        buf2.append("");
        // Component keys are joined with STRINGS[4], and the loop then skips the length handling
        // below.
        Iterator it1 = k.getComponents().keySet().iterator();
        int i =0;
        while (it1.hasNext()) {
          if (i>0) {
            buf2.append(STRINGS[4]);
          }
          buf2.append((String) it1.next());
          i++;
        }
        buf2.append("");
        continue;
      }
      if (!k.isIndexed()&&!k.isPrimaryKey()) {
        continue;
      }
      buf2.append("");
      buf2.append(k.getName(true,this));
      int type = k.getType();
      // Only types 2 and 39 longer than 256 get an explicit size after the name, matching the
      // limit in buildColumnType. For example, size 1000 appends "1000" and STRINGS[7].
      if (type!=2&&type!=39||k.getSize()<=256) {
        buf2.append("");
        continue;
      }
      buf2.append("");
      buf2.append(k.getSize());
      buf2.append(STRINGS[7]);
    }
    String tbl = buf.toString().trim();
    // One trailing ',' after the last column definition is dropped before the trimmed key clauses
    // are appended.
    if (tbl.lastIndexOf(',')==tbl.length()-1){
      tbl = tbl.substring(0,tbl.length()-1);
    }
    tbl+=buf2.toString().trim();
    return new String[]{tbl + ""};
  }

  @Override
  public String prefixName(String p) {
    // Prepends STRINGS[38] to the given name.
    return STRINGS[38]+p;
  }

  @Override
  public long getMaxValue(HFDatabase p,Column p2) {
    long l;
    Statement st = null;
    try {
      StringBuffer sqlStatement= new StringBuffer();
      sqlStatement.append(STRINGS[36]).append(p2.getName(true,this)).append(STRINGS[37]).append(p.getName(true,this));
      st = connection.createStatement();
      st.executeQuery(sqlStatement.toString());
      // No row yields 0, a SQL NULL also reads as 0 under the JDBC rule, and a failed query yields
      // -1.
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
  public String buildRangeClause(String p,String p2,String p3,String p4,long p5,long p6,String p7,boolean p8) {
    // p5 and p6 are written as bounds, separated by STRINGS[1] and STRINGS[4].
    return new StringBuffer("").append(STRINGS[2]).append(p).append(STRINGS[0]).append(p2).append(p3).append(p4).append(STRINGS[1])
        .append(p5).append(STRINGS[4]).append(p6).toString();
  }

  @Override
  public String getPrefix() {
    return STRINGS[9];
  }

  public String getSuffix() {
    return STRINGS[35];
  }

  @Override
  public boolean withLength(String p,int p2) {
    // A positive length is added to the text with STRINGS[1] before the base call; for example
    // p2=20 passes p, STRINGS[1] and "20". Zero or negative passes p unchanged.
    return super.withLength(p2>0?p+STRINGS[1]+p2:p,p2);
  }

  // maps the driver's last error code to the framework's error code
  @Override
  public int getErrorCode() {
    // 1054, 1062 and 1146 are MySQL's codes for an unknown column, a duplicate entry and a missing
    // table; any other code maps to 99.
    switch (this.errorCode) {
      case 1054:
        return 3;
      case 1062:
        return 1;
      case 1146:
        return 70018;
      default:
        return 99;
    }
  }

  private final static String decode(char[] b){
    // Each char is XORed with a key that cycles on index modulo 5, and the result is interned.
    int vk = 0;
    for (int i = 0, n = b.length; n>i; i++) {
      char c = b[i];
      switch (i%5) {
        case 0:
          vk = 'c';
          break;
        case 1:
          vk = '\'';
          break;
        case 2:
          vk = 52;
          break;
        case 3:
          vk = '@';
          break;
        case 4:
          vk = 45;
          break;
      }
      b[i] = (char) (c ^ vk);
    }
    return new String(b).intern();
  }

  private final static char[] toCharBuffer(String v) {
    char[] b = v.toCharArray();
    // A one-char input is XORed once more before decode.
    if (b.length<2)
    b[0] ^= '-';
    return b;
  }

  @Override
  public boolean isSupported() {
    return true;
  }
}
