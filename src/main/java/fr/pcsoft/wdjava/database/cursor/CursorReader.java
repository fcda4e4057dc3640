/*
 * Static helpers that read one column of an Android Cursor's current row by column name, falling
 * back to a fixed default when the cursor has no such column, plus a close helper that accepts
 * null.
 */
package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public class CursorReader
{
	final static private String debugTag=dc(toCharArray(""));

	/**
	 * getColumnIndex returns -1 for an unknown name; the index goes to DebugLog.check first, then
	 * any negative index returns the default instead of being read.
	 */
	public static final int getIntColumn(Cursor _c, String _nomColonne)
	{
		int index = _c.getColumnIndex(_nomColonne);
		DebugLog.check(index, 0L, debugTag);
		if (index<0)
			return 0;
		return _c.getInt(index);
	}

	public static final String getStringColumn(Cursor _c, String _nomColonne)
	{
		int index = _c.getColumnIndex(_nomColonne);
		DebugLog.check(index, 0L, debugTag);
		if (index<0)
			return "";
		return _c.getString(index);
	}

	/**
	 * Reads the column as an int, so any nonzero value counts as true: 1 and -3 both give true.
	 */
	public static final boolean getBooleanColumn(Cursor _c, String _nomColonne)
	{
		int index = _c.getColumnIndex(_nomColonne);
		DebugLog.check(index, 0L, debugTag);
		if (index<0)
			return false;
		return _c.getInt(index) != 0;
	}

	public static final long getLongColumn(Cursor _c, String _nomColonne)
	{
		int index = _c.getColumnIndex(_nomColonne);
		DebugLog.check(index, 0L, debugTag);
		if (index<0)
			return 0;
		return _c.getLong(index);
	}

	/**
	 * Null and already-closed cursors are skipped, so calling this twice on the same cursor does
	 * no harm.
	 */
	public static final void closeCursor(Cursor _cursor)
	{
		if (_cursor!=null && !_cursor.isClosed())
			_cursor.close();
	}

	// Decodes an obfuscated string constant
	private static String dc(char[] t)
	{
		for (int i=0,l=t.length;l>i;i++)
			t[i]=(char)(t[i]^(i%5==0?0x72:(i%5==1?0x45:(i%5==2?0x13:(i%5==3?0x50:0x4d)))));
		return new String(t).intern();
	}

	private static char[] toCharArray(String text)
	{
		char[] t=text.toCharArray();
		if (t.length<2)
			t[0]^=0x4d;
		return t;
	}
}
