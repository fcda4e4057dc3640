/*
 * Holds one connection's settings and creates its driver lazily. getExecutor builds a SQLiteDriver
 * and opens it with the stored database, user, password and address whenever there is no driver
 * yet or the current one reports it is not connected. Each instance gets a sequential id from a
 * static counter.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.sql.SQLiteDriver;

/**
 * Connexion HF à une base : son nom, son serveur, son compte et sa base. Son driver (la base SQLite locale) est
 * ouvert au premier besoin.
 */
public class WDHF_Connexion
{
	private static long dernierId = 0L;

	private final long id;
	private final String name;
	private final int port;
	private String address = "";
	private String user = "";
	private String password = "";
	private String database = "";
	private AbstractDriver executor = null;

	public WDHF_Connexion(String name, int port)
	{
		// Ids start at 1 and increase by one with each construction, from a counter shared by all
		// connections.
		this.id = ++dernierId;
		this.name = name == null ? "" : name;
		this.port = port;
	}

	public String getName()
	{
		return name;
	}

	public long getId()
	{
		return id;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setDatabase(String database)
	{
		this.database = database;
	}

	// Driver de la connexion, base ouverte
	public AbstractDriver getExecutor()
	{
		// A disconnected driver is replaced by a new one rather than reopened, so settings changed
		// since then take effect on the next call.
		if (executor == null || !executor.isConnected()) {
			executor = new SQLiteDriver();
			executor.openDatabase(database, user, password, "", address);
		}
		return executor;
	}
}
