/*
 * Keeps process-wide static registries of sessions and named statements, and tracks which session
 * is current. addSession numbers a session and makes it current, activateSession switches back to
 * a registered session that is still active, and closeCurrentSession closes that session's
 * statements and falls back to the last remaining session. Statements are keyed by lowercased name
 * across all sessions, so registering a name again closes the earlier statement first.
 * executeWithParameters looks up a project query, substitutes argument values into its SQL and
 * registers the result on the given session. A listener registered when the class loads closes
 * every session at application shutdown.
 */
package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.HFUtils;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteDescription;

import java.util.LinkedList;

public final class SessionManager {
	/**
	 * Message texts: indexes 1, 2 and 6 are passed to Messages.getMessage for error reports, while
	 * 0, 3, 4 and 5 are spliced into SQL as delimiters around parameters and values.
	 */
	private static final String[] messages = {
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")),
		decodeText(toKeyChars("")) };
	/**
	 * Created lazily by addSession; order matters because closing the current session makes the
	 * last entry current.
	 */
	private static java.util.LinkedList<Session> sessions = null;
	/**
	 * Keyed by lowercased statement name and created lazily by registerStatement.
	 */
	private static java.util.HashMap<String,Statement> statements = null;
	private static Session currentSession = null;
	/**
	 * Both counters are incremented before use, so the first id is 1, and the shown code never
	 * resets them.
	 */
	private static int sessionIdCounter = 0;
	private static int statementCounter = 0;
	static {
		// Runs once when the class loads.
		AppContext.getInstance().addListener(new SessionShutdownListener());
	}
	/**
	 * Resolves the project query by name, reporting unknown names through the error manager. If
	 * fewer arguments than SQL parameters are given, it reports an error on the session but
	 * continues with min(arguments, names) substitutions; for example, 3 names and 2 values
	 * substitute two and leave the third placeholder in the SQL. Returns attachStatement's result
	 * for the statement registered under the query name.
	 */
	public static final boolean executeWithParameters(Session session,String queryName,WDObjet... params) {
		RequeteDescription fmd = WDAppelContexte.getContexte().getProjet().getRequeteWDR(queryName);
		if (fmd==null) {
			WDErreurManager.throwError(Messages.getMessage(messages[1],queryName));
		}
		String sql = fmd.getCodeSQLOriginal();
		String[] paramNames = HFUtils.getParameterNames(sql);
		// A null name array from getParameterNames counts as no parameters.
		int paramCount = paramNames==null?0:paramNames.length;
		if (paramCount > 0) {
			if (params==null || params.length < paramCount) {
				session.reportError(0,Messages.getMessage(messages[2]));
				paramCount = params==null?0:Math.min(params.length, paramNames.length);
			}
		}
		// Substitutes each parameter value into the SQL code, with its surrounding delimiters when present
		for (int i = 0; i < paramCount; i++) {
			// A null name or value is skipped, and its placeholder stays in the SQL unchanged.
			if (paramNames[i]==null || params==null || params[i]==null) {
				continue;
			}
			final String paramName = paramNames[i];
			String oldParamName = paramName+""+i+"";
			// Single quotes are doubled before the value goes into the SQL text.
			String valueStr = params[i].getString().replace("'", "''");
			// Three placeholder forms are tried in turn: delimited on both sides, only before,
			// then only after. The first form found is replaced, delimiters included, by the value
			// wrapped in the matching delimiters.
			String oldParamNameStr = messages[3]+paramName+""+i+messages[4];
			if (sql.indexOf(oldParamNameStr) != -1) {
				valueStr = messages[0] + valueStr + messages[5];
				oldParamName = oldParamNameStr;
			} else {
				oldParamNameStr = messages[3] + paramName + ""+i+"";
				if (sql.indexOf(oldParamNameStr) != -1) {
					valueStr = messages[0] + valueStr + "";
					oldParamName = oldParamNameStr;
				} else {
					oldParamNameStr = ""+paramName+""+i+messages[4];
					if (sql.indexOf(oldParamNameStr) != -1) {
						valueStr =  ""+valueStr+messages[5];
						oldParamName = oldParamNameStr;
					} else if(!params[i].isNumerique()) {
						valueStr =  ""+valueStr+"";
					}
				}
			}
			sql = StringUtils.replace(sql, oldParamName, valueStr, 0);
		}
		return registerStatement(session, queryName, sql);
	}
	public static final void closeCurrentSession() {
		Session session = getCurrentSession(false);
		if (session!=null) {
			if (statements!=null) {
				// Iterates over a copy because closeStatement removes entries from the map during
				// the loop.
				for (Statement s : new java.util.ArrayList<Statement>(statements.values())) {
					if (s.getSession()==session) {
						closeStatement(s.getName());
					}
				}
			}
			session.close();
			sessions.remove(session);
			if (!sessions.isEmpty()) {
				currentSession = sessions.getLast();
			} else {
				currentSession = null;
			}
		}
	}
	/**
	 * Closes each session but leaves the list, the statements and the current session as they are.
	 */
	public static final void closeAllSessions() {
		if (sessions != null) {
			for (Session s : sessions) {
				s.close();
			}
		}
	}
	/**
	 * Linear search by id; returns null when no session matches or none was ever added.
	 */
	public static final Session getSessionById(int sessionId) {
		if (sessions != null) {
			for (Session s : sessions) {
				if (s.getId() == sessionId) {
					return s;
				}
			}
		}
		return null;
	}
	/**
	 * An existing statement with the same name, from any session, is closed and then replaced in
	 * the map. The new statement receives the next global id before it is attached.
	 */
	public static final boolean registerStatement(Session session, String stmtName, String sql) {
		Statement s = getStatement(stmtName, false);
		if (s!=null) {
			s.close();
		}
		s = session.createStatement(stmtName,sql);
		if (statements == null) {
			statements = new java.util.HashMap<String,Statement>();
		} 
		statements.put(stmtName.toLowerCase(), s);
		statementCounter++;
		s.setId(statementCounter);
		return session.attachStatement(s);
	}
	/**
	 * Switches only when the session exists and reports itself active; otherwise the current
	 * session is kept and false is returned.
	 */
	public final static boolean activateSession(int id) {
		Session session = getSessionById(id);
		if (session != null && session.isActive()) {
			currentSession = session;
			return true;
		}
		return false;
	}
	/**
	 * The newly added session becomes current until another one is activated or it is closed.
	 */
	public final static void addSession(Session session) {
		if (sessions==null) {
			sessions = new LinkedList<Session>();
		}
		sessionIdCounter++;
		session.setId(sessionIdCounter);
		sessions.add(session);
		currentSession = session;
	}
	/**
	 * Name lookup ignores case, and unknown names are ignored.
	 */
	public final static void closeStatement(String stmtName) {
		Statement s = statements !=null?statements.remove(stmtName.toLowerCase()):null;
		if (s != null) {
			s.close();
		}
	}
	/**
	 * Case-insensitive lookup; when exceptionOnNull is set, a missing name is reported through the
	 * error manager.
	 */
	public final static Statement getStatement(String name, boolean exceptionOnNull) {
		Statement statement = statements !=null?statements.get(name.toLowerCase()):null;
		if (statement == null && exceptionOnNull) {
			WDErreurManager.throwError(Messages.getMessage(messages[1], name));
		}
		return statement;
	}
	/**
	 * When exceptionOnNull is set, the absence of a current session is reported through the error
	 * manager.
	 */
	public final static Session getCurrentSession(boolean exceptionOnNull) {
		if (currentSession==null&&exceptionOnNull) {
			WDErreurManager.throwError(Messages.getMessage(messages[6]));
		}
		return currentSession;
	}
	// Decodes an obfuscated string with a rotating XOR key
	private static String decodeText(final char[] str) {
		final int strlen = str.length;
		for (int i = 0; strlen > i; i++) {
			char c = str[i];
			switch (i % 5) {
			case 0:
				c ^= 25;
				break;
			case 1:
				c ^= 46;
				break;
			case 2:
				c ^= 93;
				break;
			case 3:
				c ^= 39;
				break;
			default:
				c ^= 49;
				break;
			}
			str[i] = c;
		}
		return new String(str).intern();
	}
	/**
	 * A single-character input gets an extra XOR with 49 before decodeText; longer inputs pass
	 * through unchanged.
	 */
	private static char[] toKeyChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char)(((int)chars[0])^49);
		return chars;
	}
}
