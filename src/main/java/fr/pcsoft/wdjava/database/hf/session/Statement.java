/*
 * Contract for a named SQL statement owned by a session, with indexed parameter binding and
 * reading, access to its SQL, and queries on its lifecycle state.
 */
package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.core.WDObjet;

public interface Statement {
	boolean hasParameter(int i);
	Session getSession();
	String getSql(final boolean preparedSql);
	void close();
	void setString(int i, String paramValue);
	void bindParameters(WDObjet... params);
	WDObjet getValue(int i);
	int getId();
	/**
	 * SessionManager calls this on registration with the next global statement id.
	 */
	void setId(int id);
	boolean isExecuted();
	boolean isStarted();
	boolean isCompleted();
	boolean isValid();
	String getName();
	void reset();
	String getOriginalSql();
	void refresh();
	boolean isModified();
}
