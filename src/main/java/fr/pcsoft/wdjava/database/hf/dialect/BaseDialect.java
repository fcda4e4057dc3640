/*
 * Generic JDBC dialect: configureConnection loads the driver class and opens the connection that
 * invoke then uses to call stored procedures. Every failure returns false and stores the error in
 * errorCode and errorMessage rather than throwing. Column values are read with plain getObject,
 * and the statement played after a column is created comes from ColumnScripts.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.ColumnScripts;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base du dialecte JDBC générique : chargement du driver, connexion, appel de procédures et lecture des colonnes.
 */
public abstract class BaseDialect implements SqlDialect {
  /**
   * Set by configureConnection; invoke needs it to be open, or prepareCall is made on null.
   */
  protected Connection connection = null;
  protected int errorCode = 0;
  protected String errorMessage = "";

  // Charge la classe du driver puis ouvre la connexion
  public boolean configureConnection(String nomDriver, String url, String utilisateur, String base, String motDePasse) {
    try {
      // Loading the class lets drivers that register themselves in a static initializer become
      // visible to DriverManager.
      Class.forName(nomDriver);
      connection = DriverManager.getConnection(url, utilisateur, motDePasse);
      return true;
    } catch (ClassNotFoundException e) {
      // A missing driver class has no driver code, so it is recorded as -1.
      errorCode = -1;
      errorMessage = e.getLocalizedMessage();
    } catch (SQLException e) {
      errorCode = e.getErrorCode();
      errorMessage = e.getLocalizedMessage();
    }
    return false;
  }

  // Appelle une procédure stockée, ses paramètres passés en paramètres JDBC
  public boolean invoke(String fonction, Object[] parametres) {
    // A null array is treated as zero parameters, which gives "{call name()}".
    int nb = parametres == null ? 0 : parametres.length;
    // Builds the JDBC escape syntax with one placeholder per parameter, e.g. fonction "p" with 2
    // parameters gives "{call p(?,?)}".
    StringBuilder appel = new StringBuilder("{call ").append(fonction).append('(');
    for (int i = 0; i < nb; i++)
      appel.append(i == 0 ? "?" : ",?");
    appel.append(")}");
    // try-with-resources closes the statement on success and on failure.
    try (CallableStatement st = connection.prepareCall(appel.toString())) {
      for (int i = 0; i < nb; i++)
        st.setObject(i + 1, parametres[i]);
      st.execute();
      return true;
    } catch (SQLException e) {
      errorCode = e.getErrorCode();
      errorMessage = e.getLocalizedMessage();
      return false;
    }
  }

  protected Object readColumnValue(Column colonne, ResultSet rs, int position) throws SQLException {
    // Overridable per column; the default ignores colonne and returns the driver's own object for
    // the 1-based position.
    return rs.getObject(position);
  }

  // Requête liée à une colonne (son index), jouée après la création de la table
  public String buildColumnStatement(HFDatabase base, Column colonne) {
    // Delegates to ColumnScripts.buildIndexScript, which writes the column's index statement.
    return ColumnScripts.buildIndexScript(base, colonne);
  }

  /**
   * Same result as formatValue; kept as a separate entry point.
   */
  public String wrapValue(Column colonne, Object valeur, int options) {
    return formatValue(colonne, valeur, options);
  }
}
