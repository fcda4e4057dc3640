/*
 * Fallback dialect that reports itself unsupported. Only formatConstraint, listColumns, getPrefix
 * and getSuffix produce text, built from STRINGS fragments. The builders return null, getMaxValue
 * returns 0, isAutoIncrement returns false and getErrorCode returns 0, and none of them touches a
 * connection.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.util.Iterator;

public class GenericSqlDialect extends AbstractSqlDialect implements SqlDialect {

  /**
   * Fragments indexed by position for the text builders; they are built at class load by decode.
   */
  private final static String[] STRINGS = {decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
      decode(toCharBuffer(""))};

  @Override
  public String formatConstraint(String p,String p2,String p3,String p4,int p5) {
    // Pieces are joined in a fixed order: STRINGS[2], p, STRINGS[3], then p2, p3 and p4 directly,
    // STRINGS[1], p5 and STRINGS[4]. p5 is written even when negative, so -1 appears literally.
    return new StringBuffer("").append(STRINGS[2]).append(p).append(STRINGS[3]).append(p2).append(p3).append(p4).append(STRINGS[1]).append(p5).append(STRINGS[4]).toString();
  }

  @Override
  public String listColumns(HFDatabase p){
    // The list starts with a space and takes column keys in the iteration order of the database's
    // column map.
    StringBuffer buf = new StringBuffer(" ");
    Iterator it = p.getColumns().keySet().iterator();
    int i =0;
    while (it.hasNext()) {
      if (i>0) {
        buf.append("");
      }
      buf.append("");
      buf.append(it.next());
      buf.append("");
      i++;
    }
    return buf.toString();
  }

  @Override
  public String getPrefix() {
    return STRINGS[0];
  }

  public String getSuffix() {
    return STRINGS[5];
  }

  private final static String decode(char[] b){
    // Same scheme as the other dialects, with its own five-value key cycling on index modulo 5;
    // the decoded text is interned.
    int vk = 0;
    for (int i = 0, n = b.length; n>i; i++) {
      char c = b[i];
      switch (i%5) {
        case 0:
          vk = 5;
          break;
        case 1:
          vk = 'h';
          break;
        case 2:
          vk = 'y';
          break;
        case 3:
          vk = 127;
          break;
        case 4:
          vk = 23;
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
    b[0] ^= 0x17;
    return b;
  }

  @Override
  public String buildColumnType(HFDatabase p,Column p2) {
    return null;
  }

  @Override
  public String buildRangeClause(String p,String p2,String p3,String p4,long p5,long p6,String p7,boolean p8) {
    return null;
  }

  @Override
  public long getMaxValue(HFDatabase p,Column p2) {
    return 0L;
  }

  @Override
  public String prefixName(String p) {
    return null;
  }

  @Override
  public String[] buildCreateStatements(HFDatabase p) {
    return null;
  }

  @Override
  public boolean isAutoIncrement(HFDatabase p, Column p2) {
    return false;
  }

  @Override
  public boolean isSupported() {
    // Reports false so callers can tell this dialect from the working ones.
    return false;
  }

  @Override
  public int getErrorCode() {
    return 0;
  }
}
