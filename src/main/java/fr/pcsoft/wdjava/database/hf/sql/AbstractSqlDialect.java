/*
 * Builds SQL text by joining fixed fragments from KEYWORDS with names and values: a table script
 * with its index scripts, a general statement with an optional limit, an index statement with a
 * numeric range, a single column definition chosen by type code, and a conversion of values for
 * three type codes. Every method is static and the only shared state is the fragment table.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import fr.pcsoft.wdjava.core.TypeConverter;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.ColumnScripts;
import fr.pcsoft.wdjava.database.hf.HFDatabase;

import java.util.LinkedList;

public class AbstractSqlDialect
{
	/**
	 * Fragments are read by position, indices 0 to 12, across the class, so reordering an entry
	 * changes every statement that uses that index.
	 */
	private final static String[] KEYWORDS={
		dc(toCharArray("")), dc(toCharArray("")),
		dc(toCharArray("")), dc(toCharArray("")), dc(toCharArray("")),
		dc(toCharArray("")),
		dc(toCharArray("")), dc(toCharArray("")), dc(toCharArray("")),
		dc(toCharArray("")), dc(toCharArray("")),
		dc(toCharArray("")), dc(toCharArray(""))
	};

	/**
	 * Only non-virtual columns go into the table text, each followed by KEYWORDS[11], while every
	 * indexed column, virtual or not, contributes its index script unless that script is null or
	 * empty.
	 */
	public static final String[] buildTableScripts(HFDatabase _db)
	{
		LinkedList<String> lst=new LinkedList<String>();
		StringBuffer sb=new StringBuffer(KEYWORDS[12]);
		sb.append(_db.getSqlName(true, null));
		sb.append("");
		String script;
		for (Column col : _db.getColumns().values())
		{
			if (!col.isVirtual())
			{
				sb.append(buildColumnDefinition(_db, col));
				sb.append(KEYWORDS[11]);
			}
			if (col.isIndexed())
			{
				script=ColumnScripts.buildIndexScript(_db, col);
				if (script!=null && !script.equals(""))
				{
					lst.add(script);
				}
			}
		}
		script=sb.toString().trim();
		// Drop the trailing separator
		if (script.lastIndexOf(',')==script.length()-1)
		{
			script=script.substring(0,script.length()-1);
		}
		// Inserting at index 0 puts the table script ahead of every index script, and the index
		// scripts stay in column iteration order.
		lst.add(0,script+"");
		return lst.toArray(new String[lst.size()]);
	}

	/**
	 * Fragments go in a fixed order around the type, name, parameters and options. A limit of 0 or
	 * more appends KEYWORDS[0] and the number, so 10 ends the text with 10, while -1 adds nothing.
	 * A null argument is written as the text null.
	 */
	public static final String buildStatement(String _type, String _name, String _parameters, String _options, int _limit)
	{
		StringBuffer sb=new StringBuffer("");
		sb.append(KEYWORDS[1]);
		sb.append(_type);
		sb.append(KEYWORDS[2]);
		sb.append(_name);
		sb.append(_parameters);
		sb.append(_options);
		if (_limit>-1)
		{
			sb.append(KEYWORDS[0]);
			sb.append(_limit);
		}
		return sb.toString();
	}	

	/**
	 * Only type codes 34, 14 and 11 are converted, each from the value's toString(), so a null
	 * _value fails for those codes; any other code returns the value unchanged.
	 */
	public static final Object convertValue(Object _value, int _type)
	{
		switch(_type)
		{
			case 0x22:
				_value=TypeConverter.convertType34(_value.toString());
				break;
			case 0xe:
				_value=TypeConverter.convertType14(_value.toString());
				break;
			case 0xb:
				_value=TypeConverter.convertType11(_value.toString());
				break;
		}
		return _value;
	}
	
	/**
	 * Appends the SQL name, a space and a type fragment picked by type code; a code outside the
	 * listed cases adds no type fragment. Code 35 and the group from 29 to 11 both map to
	 * KEYWORDS[8].
	 */
	public static final String buildColumnDefinition(HFDatabase _db, Column _col)
	{
		StringBuffer sb=new StringBuffer("");
		sb.append(_col.getSqlName(true, null));
		sb.append(" ");
		switch (_col.getType())
		{
			case 24:
			case 38:
				sb.append(KEYWORDS[5]);
				break;
			case 9:
			case 3:
			case 4:
			case 5:
			case 25:
			case 26:
			case 27:
			case 36:
			case 0x25:
				sb.append(KEYWORDS[4]);
				break;
			case 0x23:
				sb.append(KEYWORDS[8]);
				break;
			case 28:
			case 30:
				sb.append(KEYWORDS[7]);
				break;
			case 29:
			case 14:
			case 34:
			case 40:
			case 39:
			case 2:
			case 17:
			case 12:
			case 11:
				sb.append(KEYWORDS[8]);
				break;
			case 6:
			case 7:
			case 41:
				sb.append(KEYWORDS[3]);
				break;
		}

		// A default takes precedence: a required column that also has a usable default gets the
		// default clause and not KEYWORDS[6].
		if (_col.getDefaultValue()!=null && !_col.ignoresDefault())
		{
			sb.append(KEYWORDS[9]);
			sb.append(_db.getValueFormatter().formatValue(_col, _col.getDefaultValue(), 0));
		}
		else if (_col.isRequired())
			sb.append(KEYWORDS[6]);
		return sb.toString();
	}

	/**
	 * Unlike buildStatement, the range is always written, as KEYWORDS[0], _first, KEYWORDS[11],
	 * _last; for example 0 and 50 end the text with 0, that fragment and then 50.
	 */
	public static final String buildIndexStatement(String _tableName, String _indexOptions, String _columnNames, String _options, long _first, long _last, String _statementType,
			boolean _async)
	{
		StringBuffer sb=new StringBuffer("");
		sb.append(KEYWORDS[1]);
		sb.append(_tableName);
		sb.append(KEYWORDS[2]);
		sb.append(_indexOptions);
		sb.append(_columnNames);
		sb.append(_options);
		sb.append(KEYWORDS[0]);
		sb.append(_first);
		sb.append(KEYWORDS[11]);
		sb.append(_last);
		return sb.toString();
	}

	/**
	 * Prepends KEYWORDS[10]; a null argument appends the text null.
	 */
	public static final String withPrefix(String _string)
	{
		return KEYWORDS[10]+_string;
	}

	// Decodes an obfuscated string constant
	private static String dc(char[] t)
	{
		for (int i=0,l=t.length;l>i;i++)
			t[i]=(char)(t[i]^(i%5==0?0x23:(i%5==1?0x4c:(i%5==2?0x79:(i%5==3?0x44:0x1c)))));
		return new String(t).intern();
	}

	private static char[] toCharArray(String text)
	{
		char[] t=text.toCharArray();
		if (t.length<2)
			t[0]^=0x1c;
		return t;
	}
	
}
