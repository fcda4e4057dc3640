/*
 * Contract for a database session that the session manager numbers, makes current, builds and
 * attaches named statements on, and closes.
 */
package fr.pcsoft.wdjava.database.hf.session;

public interface Session {

	Statement createStatement(String stmtName,String sql);

	String getSetting(String setting,boolean mandatory);

	String formatValue(boolean isString,boolean isText);

	void close();

	boolean attachStatement(Statement statement);

	void setId(int id);

	void reportError(int code, String msg);

	boolean isActive();
	
	String getName();
	
	public void open();

	void commit();

	int getId();
	
}
