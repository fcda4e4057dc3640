/*
 * Base dialect that opens a JDBC connection through DriverManager and keeps the driver's last
 * error in errorCode and errorMessage, for the caller to read after a false return. Subclasses
 * supply the SqlDialect members that are not written here; getKeyword and formatDefaultValue only
 * delegate to getNativeTypeName and formatValue. mapSqlException is the single point that turns a
 * driver exception into the stored code.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base des dialectes d'une base JDBC : la connexion ouverte et la dernière erreur du driver.
 */
public abstract class AbstractSqlDialect implements SqlDialect {
  /**
   * Null until resolveSource succeeds; a failed call leaves any earlier connection in place.
   */
  protected Connection connection = null;
  protected int errorCode = 0;
  protected String errorMessage = "";

  // Ouvre la connexion JDBC : url, utilisateur, base, mot de passe, options
  public boolean resolveSource(String url, String utilisateur, String base, String motDePasse, String options) {
    try {
      // Only url, user and password reach the driver; base and options are not used by this
      // method.
      connection = DriverManager.getConnection(url, utilisateur, motDePasse);
      return true;
    } catch (SQLException e) {
      // The error code goes through mapSqlException, so a subclass can remap driver codes without
      // changing this method.
      errorCode = mapSqlException(e);
      errorMessage = e.getLocalizedMessage();
      return false;
    }
  }

  // Mot-clé SQL du type WL
  public String getKeyword(int type) {
    return getNativeTypeName(type);
  }

  // Le type s'écrit avec une longueur
  public boolean withLength(String type, int longueur) {
    // True only for a non-empty type with a positive length, e.g. ("VARCHAR", 50) gives true while
    // ("VARCHAR", 0) or ("", 50) gives false.
    return longueur > 0 && !StringUtils.isEmpty(type);
  }

  public String formatDefaultValue(Column colonne, Object valeur, int options) {
    return formatValue(colonne, valeur, options);
  }

  // Code d'erreur de l'exception du driver
  protected int mapSqlException(SQLException e) {
    return e.getErrorCode();
  }
}
