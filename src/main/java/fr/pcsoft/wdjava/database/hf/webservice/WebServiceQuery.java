/*
 * Remote query sent through the webservice: it holds the target base name, the connection and the
 * SQL text, and receives the service's answer once the connection has run it.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

import fr.pcsoft.wdjava.database.hf.remote.RemoteQuery;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

/**
 * Requête exécutée sur une base distante au travers du webservice : son texte, puis la réponse du service.
 */
public class WebServiceQuery implements RemoteQuery {
  private final String baseName;
  private final WsDatabaseConnection connection;
  private final String queryText;
  /**
   * Null until the query has run and the connection has stored the answer.
   */
  private WDWSEntiteXSD result = null;

  public WebServiceQuery(String baseName, WsDatabaseConnection connection, String queryText) {
    this.baseName = baseName;
    this.connection = connection;
    this.queryText = queryText;
  }

  @Override
  public String getQueryText() {
    return queryText;
  }

  /**
   * Package-private, so only classes of this package, such as the connection, can store the
   * answer.
   */
  void setResult(WDWSEntiteXSD result) {
    this.result = result;
  }

  public WDWSEntiteXSD getResult() {
    return result;
  }
}
