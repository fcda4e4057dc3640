/*
 * Implements RemoteConnection by calling a web service through a WDWSClient. connect builds a URL
 * from the server text and creates the client; a non-null client is the only test of being
 * connected. Each request (readValue, getVersion, getQueryValue, fillResult) builds a fresh
 * request entity with getEntity, which also copies the stored credentials into it through
 * applyConnectionFields. It then fills in fields and calls invokeMethod. invokeMethod turns
 * call-context errors into ConnectionException and copies the server's session error into
 * errorCode and errorMessage, which updateSqlGlobals later publishes.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.Callback;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.remote.ConnectionException;
import fr.pcsoft.wdjava.database.hf.remote.RemoteConnection;
import fr.pcsoft.wdjava.database.hf.remote.RemoteQuery;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WDWSClient;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;
import fr.pcsoft.wdjava.ws.soap.ServiceRegistry;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class WsDatabaseConnection implements RemoteConnection {

  // Les constantes chiffrées sont décodées via la méthode interne decode()
  static final String emptyFieldB                  = "";
  /**
   * These values are computed once, when the class loads, by the decode and toXorChars methods at
   * the end of this class; the fields set to plain literals go through neither.
   */
  private static final String pathSeparator        = decode(toXorChars(""));
  private static final String urlSuffix            = decode(toXorChars(""));
  static final String emptyFieldP                  = "";
  static final String emptyFieldW                  = "";
  private static final String openMethod           = decode(toXorChars(""));
  private static final String queryEntity          = decode(toXorChars(""));
  private static final String executeEntity        = decode(toXorChars(""));
  private static final String versionEntity        = decode(toXorChars(""));
  private static final String emptyEntity          = decode(toXorChars(""));
  static final String rootEntityName               = decode(toXorChars(""));
  static final String entityRoot                   = decode(toXorChars(""));
  static final String rowTag                       = decode(toXorChars(""));
  private static final String addressSeparator     = decode(toXorChars(""));
  static final String emptyFieldF                  = "";
  static final String emptyFieldG                  = "";
  static final String emptyFieldJ                  = "";
  static final String userField                    = decode(toXorChars(""));
  static final String baseField                    = decode(toXorChars(""));
  static final String queryTextField               = decode(toXorChars(""));
  static final String sqlField                     = decode(toXorChars(""));
  static final String itemsField                   = decode(toXorChars(""));
  static final String queryField                   = decode(toXorChars(""));
  static final String nameField                    = decode(toXorChars(""));
  static final String paramField                   = decode(toXorChars(""));
  static final String valueField                   = decode(toXorChars(""));
  static final String databaseField                = decode(toXorChars(""));
  static final String loginField                   = decode(toXorChars(""));
  static final String charsetField                 = decode(toXorChars(""));
  static final String optionsField                 = decode(toXorChars(""));
  static final String resultField                  = decode(toXorChars(""));
  static final String spareField                   = decode(toXorChars(""));
  static final String versionField                 = decode(toXorChars(""));
  static final String sessionField                 = decode(toXorChars(""));
  static final String errorCodeField               = decode(toXorChars(""));
  static final String errorMessageField            = decode(toXorChars(""));
  static final String flagField                    = decode(toXorChars(""));
  private static final String clientOptions        = decode(toXorChars(""));
  private static final String protocolPrefix       = decode(toXorChars(""));
  private static final String urlPrefix            = decode(toXorChars(""));
  /**
   * Indices used in this class: 1 and 3 are the two marker kinds, tried in that order; 8, 9 and 10
   * are regex pieces joined around a marker; 0 and 2 are compared with a placeholder's value; 4 is
   * the message id for a missing child entity; 5 and 6 are the error code and message id set when
   * connect fails; 7 is appended to a method name to find its response child.
   */
  private static final String[] messageTable =
  { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
  };
  /**
   * Only setState writes this field; connect and release leave it unchanged, and updateSqlGlobals
   * publishes it.
   */
  private int state; /*- Etat de la connexion */
  /**
   * Non-null means connected, and every request method checks this before calling it; release sets
   * it back to null.
   */
  private WDWSClient client; /*- Client de connexion */
  private String user;
  private String password;
  private String server;
  private String baseName;

  private String login;
  private String charset;
  private String options;
  private String errorCode; /*- Code de l'erreur */
  private String errorMessage; /*- Description de l'erreur */

  /**
   * Only stores the parameters; no request can succeed until connect has created the client.
   */
  public WsDatabaseConnection(String user, String password, String server, String baseName, String login, String charset, String options) {
    state = 0;
    client = null;
    errorCode = "";
    errorMessage = "";
    this.user = user;
    this.password = password;
    this.server = server;
    this.baseName = baseName;
    this.login = login;
    this.charset = charset;
    this.options = options;
  }

  @Override
  public final void release() {
    user = null;
    password = null;
    server = null;
    baseName = null;
    login = null;
    charset = null;
    options = null;

    errorCode = null;
    errorMessage = null;

    if (client != null) {
      client.release();
      client = null;
    }
  }

  @Override
  public String readValue(String query, boolean isCol) {
    clearErrors();
    if (isConnected()==false) {
      return emptyFieldB;
    }
    
    try {
      WDWSEntiteXSD wdwsentitexsd = getEntity(openMethod, entityRoot);
      setTextField(wdwsentitexsd, queryField, query);
      setTextField(wdwsentitexsd, nameField, ( isCol ? emptyFieldB : emptyFieldP ));
      WDWSEntiteXSD result = invokeMethod(openMethod, wdwsentitexsd);
      return (result != null ? getField(result, resultField) : emptyFieldB);
    } catch (ConnectionException e) {
      WDErreurManager.signalError(e.getMessage());
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean fillResult(RemoteQuery handler) {
    // Accepts only a WebServiceQuery, as built by createResult; any other handler returns false
    // without a request being sent.
    WebServiceQuery o = null;
    if (handler instanceof WebServiceQuery) {
      o = (WebServiceQuery) handler;
    } else {
      return false;
    }

    if (isConnected()==false) {
      return false;
    }

    try {
      // The second marker kind is tried only when findMarkers returns null for the first, that is,
      // when the first kind was never matched.
      String toolsMarker = messageTable[1];
      String query = handler.getQueryText();
      List<Placeholder> placeholders = findMarkers(query, toolsMarker);
      if (placeholders == null) {
        toolsMarker = messageTable[3];
        placeholders = findMarkers(query, toolsMarker);
      }

      WDWSEntiteXSD entity = null;
      // With no markers, the SQL alone goes through emptyEntity. With markers, executeEntity is
      // used and each marker gets an item.
      if (placeholders == null || placeholders.isEmpty()) {
        WDWSEntiteXSD wdwsentitexsd = getEntity(emptyEntity, rowTag);
        setTextField(wdwsentitexsd, sqlField, query);
        entity = invokeMethod(emptyEntity, wdwsentitexsd);
      } else {
        WDWSEntiteXSD wdwsentitexsd1 = getEntity(executeEntity, rowTag);
        setTextField(wdwsentitexsd1, sqlField, query);
        // Items are taken from the collection by index starting at 1, one per placeholder, in the
        // order they were found in the query.
        int index = 1;
        Iterator<Placeholder> i = placeholders.iterator();
        while (i.hasNext()) {
          Placeholder phi = i.next();
          byte[] key = null;
          try {
            // The placeholder's name is read as a file path, and its bytes go into the item. A
            // read failure keeps its message and code and aborts the whole call.
            key = FileUtils.readBytes(phi.name, (Callback) null);
          } catch(FileException t) {
            throw new ConnectionException(t.getMessage(), t.getCode()); 
          }
          // Mise en place du buffer dans le champ des éléments pour l'appel.
          WDObjet items = wdwsentitexsd1.getChild(itemsField);
          // When the items child is missing or is not an IndexedCollection, this placeholder is
          // skipped, but index still advances.
          if ( (items != null) && (items instanceof IndexedCollection )) {
            WDWSEntiteXSD item = (WDWSEntiteXSD) items.get(index);
            setField(item, emptyFieldF, new WDBuffer(key));
            setTextField(item, emptyFieldG, String.valueOf(phi.start));
            setTextField(item, emptyFieldW, String.valueOf((phi.length)));
            // The flag depends on a case-insensitive match of the placeholder value against
            // messageTable[0] or messageTable[2]; any other value, including the default, takes
            // the emptyFieldB branch.
            boolean keyOnly = phi.value.equalsIgnoreCase(messageTable[0]);
            if (keyOnly || phi.value.equalsIgnoreCase(messageTable[2])) {
              setTextField(item, emptyFieldF, emptyFieldJ);
            } else {
              setTextField(item, emptyFieldF, emptyFieldB);
            }
          }
          index++;
        }
        entity = invokeMethod(executeEntity, wdwsentitexsd1);
      }

      // A null entity means invokeMethod found a session error code; the handler keeps no result,
      // and false is returned.
      if (entity != null) {
        o.setResult(entity);
        return true;
      }
    } catch (ConnectionException e) {
      WDErreurManager.signalError(e.getMessage());
    }
    return false;
  }

  /**
   * Returns null when no marker forms a valid placeholder, otherwise a list of at least one.
   * fillResult depends on that null to try the second marker kind. Matching runs on a lower-cased
   * copy, while the name and value are cut from the original query, so their case is kept.
   */
  private final List<Placeholder> findMarkers(String query, String toolsMarker) throws ConnectionException {
    // On convertit la chaine en minuscule pour rechercher le marqueur
    List<Placeholder> phs = null;
    String queryLC = query.toLowerCase();
    int posi1 = queryLC.indexOf("" + toolsMarker);

    while (posi1 >= 0) {
      // Each candidate runs from the marker to the next '}'. With no '}' left, the scan stops and
      // returns what it has collected so far.
      int posi2 = queryLC.indexOf('}', posi1);
      if (posi2 == -1) {
        return phs;
      }else {
        String tmp1 = queryLC.substring(posi1, posi2 + 1);

        // The candidate, including its closing brace, must fully match messageTable[9] + marker +
        // messageTable[8]; a candidate that fails is skipped silently.
        if (tmp1.matches(messageTable[9] + toolsMarker + messageTable[8])) {
          int nameStart = queryLC.indexOf("", posi1);
          int p = nameStart + 1;
          int m = queryLC.indexOf("", p);

          if ((nameStart >= 0) && (m >= 0)) {
            // Extraction du nom de la variable
            Placeholder ph = new Placeholder();
            ph.name = query.substring(p, m);
            ph.start = posi1;
            // For a marker at 10 whose brace is at 24, length is 24-10+1=15.
            ph.length = posi2 - posi1 + 1;

            // Only candidates that also match the pattern with messageTable[10] get a value.
            // Otherwise value keeps Placeholder's defaultValue.
            if (tmp1.matches(messageTable[9] + toolsMarker + messageTable[10])) {
              m++;
              int valueStart = queryLC.indexOf("", m);
              if (valueStart < posi2) {
                valueStart++;
                ph.value = query.substring(valueStart, queryLC.indexOf("", valueStart));
              }
            }
            if (phs == null)
              phs = new LinkedList<Placeholder>();
            phs.add(ph);
          }
        }
        // The next search starts at this candidate's closing brace, so markers are collected left
        // to right without overlap.
        posi1 = queryLC.indexOf("" + toolsMarker, posi2);
      }
    }
    return phs;
  }

  /**
   * The server parameter shadows the field, which stays as it was given to the constructor. If
   * creating the client throws, client keeps its previous value, and the error fields are set from
   * messageTable[5] and [6].
   */
  public final boolean connect(String server) {
    String serviceSpecifier = buildUrl(server);
    try {
      client = new WDWSClient(ServiceRegistry.parse(serviceSpecifier), clientOptions);
      // On référence la source de la connexion.
      int posLigne = serviceSpecifier.indexOf(addressSeparator);
      // The client's address property is set only when the URL contains addressSeparator, and it
      // takes the part before it.
      if (posLigne >= 0) {
        client.setProp(EWDPropriete.PROP_ADRESSE, serviceSpecifier.substring(0, posLigne));
      }
    }catch (Exception t) {
      errorCode = messageTable[5];
      errorMessage = Messages.getMessage(messageTable[6], server);
    }
    return isConnected();
  }

  /**
   * Builds a new entity tree from the service description for methodName on every call, so no
   * state carries over between requests. It requires a non-null client, which is why the callers
   * check isConnected first.
   */
  private final WDWSEntiteXSD getEntity(String methodName, String entityName) throws ConnectionException {
    WDWSEntiteXSD entity = new WDWSEntiteXSD(client.getServiceDescription(), methodName).getChild(entityName);
    if (entity == null) {
      throw new ConnectionException(Messages.getMessage(messageTable[4], rootEntityName));
    }
    applyConnectionFields(entity);
    return entity;
  }

  /**
   * Errors come back in three ways: a call-context non-fatal error is thrown as
   * ConnectionException with its code, a session child with a non-empty error code yields null,
   * and otherwise the response child is returned. The error fields are overwritten whenever a
   * session child exists, even on success.
   */
  private final WDWSEntiteXSD invokeMethod(String requestMethod, WDWSEntiteXSD... requestEntities) throws ConnectionException {
    WDWSEntiteXSD result = (WDWSEntiteXSD)client.invoquerMethode(requestMethod, requestEntities);

    WDAppelContexte c = WDAppelContexte.getContexte();
    if (c.hasNonFatalError(false)) {
      WDErreurNonFatale e = c.getNonFatalError();
      if (e != null) {
        throw new ConnectionException(e.getMessage(), e.getCode());
      }
    }

    if (result != null) {
      // The response is looked for under the request method's name followed by messageTable[7]. If
      // it is absent, null is returned and the error fields are left unchanged.
      result = result.getChild(requestMethod + messageTable[7]);
      if (result != null) {
        /* vérification si on a une erreur */
        WDWSEntiteXSD session = result.getChild(sessionField);
        if (session != null) {
          errorCode = getField(session, errorCodeField);
          errorMessage = getField(session, errorMessageField);
          if (!StringUtils.isEmpty(errorCode))
            result = null;
        }
      }
    }
    return result;
  }

  /**
   * The prefix and path tests run on a lower-cased copy, while the builder keeps the normalized
   * text's original case. The capacity is only a sizing hint.
   */
  private final static String buildUrl(String server) {
    StringBuilder sb = new StringBuilder(server.length() + pathSeparator.length() + urlSuffix.length() + urlPrefix.length());
    String url = FileUtils.normalizePath(server);
    sb.append(url);
    url = url.toLowerCase();
    // protocolPrefix is added only when the text starts with neither known prefix.
    if (!(url.startsWith(protocolPrefix) || url.startsWith(urlPrefix))) {
      sb.insert(0, protocolPrefix);
    }
    // This position is measured on the text before any prefix is inserted. pathSeparator is added
    // when no '/' appears after the first urlPrefix.length() characters.
    if (url.lastIndexOf('/') <= urlPrefix.length()) {
      sb.append(pathSeparator);
    }
    sb.append(urlSuffix);
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getVersion() {
    // Follows the same pattern as readValue, with emptyFieldP as the empty default and
    // versionField read from the response.
    clearErrors();
    if (isConnected()==false) {
      return emptyFieldP;
    }

    try {
      WDWSEntiteXSD wdwsentitexsd = getEntity(versionEntity, entityRoot);
      WDWSEntiteXSD result = invokeMethod(versionEntity, wdwsentitexsd);
      return (result != null ? getField(result, versionField) : emptyFieldP);
    } catch (ConnectionException e) {
      WDErreurManager.signalError(e.getMessage());
    }
    return null;
  }

  @Override
  public void setErrorInfo(int errorCode, String errorMessage) {
    this.errorCode = String.valueOf(errorCode);
    this.errorMessage = errorMessage;
  }

  /**
   * Called by getEntity for every request, so the credentials go with each call. Each setTextField
   * throws if its child is missing; password goes into queryTextField and server into
   * databaseField.
   */
  private final void applyConnectionFields(WDWSEntiteXSD entity) throws ConnectionException {
    WDWSEntiteXSD superEntity = entity.getChild(rootEntityName);
    if (superEntity == null) {
      throw new ConnectionException(Messages.getMessage(messageTable[4], rootEntityName));
    }
    setTextField(superEntity, userField, user);
    setTextField(superEntity, baseField, baseName);
    setTextField(superEntity, queryTextField, password);
    setTextField(superEntity, databaseField, server);
    setTextField(superEntity, loginField, login);
    setTextField(superEntity, charsetField, charset);
    setTextField(superEntity, optionsField, options);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConnected() {
    return client != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getState() {
    return state;
  }

  /**
   * fillResult does not call this, so errors from an earlier call remain until invokeMethod
   * overwrites them.
   */
  private final void clearErrors() {
    errorCode = emptyFieldP;
    errorMessage = emptyFieldP;
  }

  /**
   * setField, getField and setTextField each look up the named child and throw a
   * ConnectionException, built from messageTable[4] and the id, when it is missing; none creates a
   * child.
   */
  final void setField(WDWSEntiteXSD entity, String parentId, WDObjet value) throws ConnectionException {
    entity = entity.getChild(parentId);
    if (entity != null) {
      entity.setValeur(value);
    }else {
      throw new ConnectionException(Messages.getMessage(messageTable[4], parentId));
    }
  }

  final String getField(WDWSEntiteXSD entity, String parentId) throws ConnectionException {
    entity = entity.getChild(parentId);
    if (entity != null) {
      return entity.getString();
    }else {
      throw new ConnectionException(Messages.getMessage(messageTable[4], parentId));
    }
  }

  final void setTextField(WDWSEntiteXSD entity, String parentId, String value) throws ConnectionException {
    entity = entity.getChild(parentId);
    if (entity != null) {
      entity.setValeur(value);
    }else {
      throw new ConnectionException(Messages.getMessage(messageTable[4], parentId));
    }
  }

  @Override
  public void setState(int state) {
    this.state = state;
  }

  @Override
  public final void close() {
    release();
  }

  @Override
  public void updateSqlGlobals() {
    // Copies the last error, base name and state into the WDAPISQL globals.
    WDAPISQL.MesErreur.setValeur(errorMessage);
    WDAPISQL.Erreur.setValeur(errorCode);
    WDAPISQL.Base.setValeur(baseName);
    WDAPISQL.Connexion.setValeur(getState());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RemoteQuery createResult(String baseName, String isConnected) {
    // The WebServiceQuery made here is the only handler type that fillResult accepts.
    return new WebServiceQuery(baseName, this, isConnected);
  }

  @Override
  public String getQueryValue(boolean lang, boolean group) {
    clearErrors();
    if (isConnected()==false) {
      return emptyFieldP;
    }

    try {
      WDWSEntiteXSD wdwsentitexsd = getEntity(queryEntity, entityRoot);
      setTextField(wdwsentitexsd, nameField, (lang ? emptyFieldB : emptyFieldP ));
      setTextField(wdwsentitexsd, paramField, ((group ) ? emptyFieldJ : emptyFieldJ));
      WDWSEntiteXSD result = invokeMethod(queryEntity, wdwsentitexsd);
      return (result != null ? getField(result, valueField) : emptyFieldP);
    } catch (ConnectionException e) {
      WDErreurManager.signalError(e.getMessage());
      return null;
    }
  }


  /**
   * Same scheme as Placeholder's, but with 103 as the key for short input.
   */
  private static char[] toXorChars(String value) {
    char[] keyChars = value.toCharArray();
    if(keyChars.length<2) {
      keyChars[0]=(char)(103^keyChars[0]);
    }
    return keyChars;
  }

  /**
   * Same loop as Placeholder's decode, but with keys 55, 78, 127, 56 and 103, so the two classes'
   * strings cannot be decoded with each other's method.
   */
  private static String decode(char[] keyChars) {
    int length = keyChars.length;
    for(int i = 0; length>i; i++) {
      char c = keyChars[i];
      switch(i%5) { // 5 est ici la taille de key initial
        case 0:
          keyChars[i]=(char)(55^c);
          break;
        case 1:
          keyChars[i]=(char)(78^c);
          break;
        case 2:
          keyChars[i]=(char)(127^c);
          break;
        case 3:
          keyChars[i]=(char)(56^c);
          break;
        default:
          keyChars[i]=(char)(103^c);
      }
    }
    return new String(keyChars).intern();
  }
}
