/*
 * Binds a value to one column of one table that is named and resolved by name on every call,
 * through WDHF_Contexte, as a file first and otherwise a query. Reads go through getObject, writes
 * through update, and browse walks the table's records on that column. The setters normalize
 * names, refresh the enabled flag against the live context and clear the cached label. Subclasses
 * change getRecordContext, getColumnName and getColumn to point at linked tables, while getContext
 * stays on the main table.
 */
package fr.pcsoft.wdjava.database.hf.binding;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDataSource;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;

public class FieldBinding implements Binding
{

	protected String tableName=null;
	protected String columnName=null;
	private boolean enabled=true;
	

	/**
	 * Only a non-empty name can match: the file found under that name must have a name that
	 * StringUtils.compare with mode 20 finds equal to this binding's table name.
	 */
	@Override
	public boolean tableExists(String _name)
	{
		if (_name!=null && !_name.equals(""))
		{
			HFDatabase _db=WDHF_Contexte.getInstance().findFile(_name, false);
			if (_db!=null && StringUtils.compare(_db.getName(),getTableName(),20)==0)
				return true;
		}
		return false;
	}
	
	/**
	 * Clears both names and the cached label; the enabled flag is left unchanged.
	 */
	@Override
	public void reset()
	{
		tableName=null;
		columnName=null;
		cachedLabel=null;
	}
	
	/**
	 * Returns null when the table or the column cannot be resolved, and runs a query first if it
	 * has not been executed yet. The masked form is used only with a non-empty mask and a positive
	 * limit; a mask with limit 0 falls back to browsing all records. The filter cast requires the
	 * result to be a WDParcoursFichier.
	 */
	@Override
	public IWDParcours browse(boolean _browseFirstForward, String _masque, int _limit, boolean _filter)
	{
		HFDatabase _db=(HFDatabase) getContext();
		Column _field = (Column) getField();
		if (_db!=null && _field!=null)
		{
			if (_db.isRequete())
			{
				HFRequete _req=(HFRequete) _db;
				if (!_req.isExecuted())
					_req.executeQuery("", 0, null, false);
			}
			IWDParcours res=null;
			if (!StringUtils.isEmpty(_masque) && _limit>0)
				res=WDParcoursFichier.pourTout(_db, _field, new WDChaine(_masque), _limit, _browseFirstForward);
			else
				res=WDParcoursFichier.pourTout(_db, _field, _browseFirstForward);
			if (_filter)
				((WDParcoursFichier) res).activateFilter();
			return res;
		}
		return null;
	}
	

	/**
	 * When non-null, getName returns this in place of buildLabel; each setter resets it to null so
	 * the label follows a renamed table or column.
	 */
	protected String cachedLabel;

	/**
	 * Null names appear as the text null, following Java string concatenation.
	 */
	protected String buildLabel()
	{
		return tableName+""+columnName;
	}

	/**
	 * Stores the names as given, without the lowercasing and normalizing that the other paths
	 * apply, so they must already match the registered names.
	 */
	public FieldBinding(String _tableName, String _columnName)
	{
		tableName=_tableName;
		columnName=_columnName;
	}

	public void setLabel(String _label)
	{
		cachedLabel=_label;
	}
	
	/**
	 * A path with two or more parts gives the table and column from its first two parts, so a
	 * third part is ignored. A single part is looked up as a column variable through
	 * WDIndirection, and the owner of that column names the table. A null path or an unresolved
	 * variable leaves both names null.
	 */
	public FieldBinding(String _fullPath)
	{
		if (_fullPath!=null)
		{
			String[] parts=_fullPath.split(pathSeparator);
			if (parts.length>1)
			{
				tableName=StringUtils.normalize(parts[0].toLowerCase());
				columnName=StringUtils.normalize(parts[1].toLowerCase());
			}
			else 
			{
				Column c=(Column) WDIndirection.rechercherVariable(_fullPath, WDIndirection.RUBRIQUE);
				if (c!=null)
				{
					tableName=StringUtils.normalize(c.getOwner().getName().toLowerCase());
					columnName=StringUtils.normalize(c.getName().toLowerCase());
				}
			}
		}
	}


	/**
	 * Does nothing when the binding is read-only or the column cannot be resolved.
	 */
	@Override
	public void update(WDObjet _txt)
	{
		if (!isReadOnly())
		{
			HFRecordRef col = getField();
			if (col!=null)
			{
				((WDObjet) col).setValeur(_txt);
			}
		}
	}

	/**
	 * Returns the current value of the resolved column, or Binding.PLACEHOLDER when the table or
	 * the column is missing.
	 */
	@Override
	public WDObjet getObject()
	{
		HFRecordRef _field = getField();
		if (_field==null)
			return Binding.PLACEHOLDER;
		return ((WDObjet) _field).getValeur();
	}


	@Override
	public String getColumnName()
	{
		return columnName;
	}

	@Override
	public final String getTableName()
	{
		return tableName;
	}

	public FieldBinding()
	{
	}
	
	/**
	 * The name must be non-null because it is lowercased; enabled becomes whether the new name
	 * resolves to a file or a query.
	 */
	@Override
	public void setTableName(String _tableName)
	{
		tableName=StringUtils.normalize(_tableName.toLowerCase());
		setEnabled(getContext()!=null);
		cachedLabel=null;
	}

	/**
	 * Enabled becomes whether the record context has the column; the lookup uses the name as
	 * passed, not the normalized one that is stored.
	 */
	@Override
	public void setColumnName(String _colName)
	{
		columnName=StringUtils.normalize(_colName.toLowerCase());
		HFDatabase _db=(HFDatabase) getRecordContext();
		setEnabled(_db!=null && ((Column)_db.getItem(_colName))!=null);
		cachedLabel=null;
	}

	@Override
	public HFRecordRef getField()
	{
		HFDatabase _db=(HFDatabase) getContext();
		if (_db!=null)
			return _db.getItem(columnName);
		return null;
	}

	@Override
	public String getName()
	{
		if (cachedLabel!=null) 
			return cachedLabel;
		return buildLabel();
	}

	@Override
	public HFRecordRef getColumn()
	{
		return getField();
	}

	/**
	 * Copies the bound value into the given object, so _obj must be non-null.
	 */
	@Override
	public void setObject(WDObjet _obj) 
	{
		_obj.setValeur(getObject());
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}
	
	/**
	 * Checks run in order: null or null value, then numeric zero, then empty text, so a numeric
	 * value of 0 counts as empty.
	 */
	protected final boolean isEmptyValue(WDObjet _value)
	{
		if (_value==null || _value.isValeurNull())
			return true;
		else if (_value.isNumerique() && _value.getInt()==0)
			return true;
		else if (_value.getString().equals(""))
			return true;
		return false;
	}
	
	/**
	 * A file registered under the table name takes precedence over a query of the same name; the
	 * result is null when neither exists.
	 */
	@Override
	public final HFDataSource getContext()
	{

		HFDatabase _db=WDHF_Contexte.getInstance().getFile(tableName);
		if (_db!=null)
			return _db;

		HFRequete _db2=WDHF_Contexte.getInstance().getQuery(tableName);
		if (_db2!=null)
			return _db2;
		return null;
	}
	
	/**
	 * The data source that setColumnName checks; here it is the main table, and subclasses point
	 * it at a linked table.
	 */
	public HFDataSource getRecordContext()
	{
		return getContext();
	}
	
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void setEnabled(boolean _enabled)
	{
		enabled=_enabled;
	}

	@Override
	public boolean matches(String _name)
	{
		return tableExists(_name);
	}
	
	// Decodes an obfuscated string constant
	private static String dc(char[] t)
	{
		for (int i=0,l=t.length;l>i;i++)
			t[i]=(char)(t[i]^(i%5==0?0x50:(i%5==1?0x6c:(i%5==2?0x5b:(i%5==3?0x18:0x65)))));
		return new String(t).intern();
	}
	
	final static private String pathSeparator=dc(toCharArray(""));

	private static char[] toCharArray(String text)
	{
		char[] t=text.toCharArray();
		if (t.length<2)
			t[0]^=0x65;
		return t;
	}

}
