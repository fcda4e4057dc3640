/*
 * Reads a value through one link: the main column's current value is sought in the link table's
 * link column, and the target column of the record found is returned. getRecordContext, getColumn,
 * getColumnName and setColumnName refer to the link table, while getContext stays on the main
 * table. The link table's context is saved before the seek and restored after it. The binding is
 * read-only, so update does nothing.
 */
package fr.pcsoft.wdjava.database.hf.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDataSource;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;

public class JoinFieldBinding extends FieldBinding
{
	/**
	 * The link table, the column in it that is matched against the main value, and the column
	 * whose value is returned.
	 */
	protected String linkTableName=null;
	protected String linkColumnName=null;
	protected String targetColumnName=null;

	/**
	 * Any table or column that fails to resolve leaves the result null, which becomes
	 * Binding.PLACEHOLDER. When the seek finds nothing, an empty main value gives an empty string
	 * rather than the placeholder; for example 0 gives an empty string while an unmatched 42 gives
	 * PLACEHOLDER. The context is restored on both outcomes, but only when saveContext returned a
	 * non-negative handle.
	 */
	@Override
	public WDObjet getObject()
	{
		WDObjet res = null;

		HFDatabase _db=(HFDatabase) getContext();
		if (_db!=null)
		{
			Column _field=(Column)_db.getItem(columnName);
			if (_field!=null)
			{
				HFDatabase _ls = (HFDatabase) getRecordContext();
				if (_ls!=null)
				{
					Column _lsField=(Column)_ls.getItem(linkColumnName);
					if (_lsField!=null)
					{
						Column _lsFieldV=(Column)_ls.getItem(targetColumnName);
						if (_lsFieldV!=null)
						{
							// Save the link file context and restore it after the lookup
							int ctxS=_ls.saveContext(_lsField,0);
							WDObjet _value=_field.getValeur();
							if (_ls.seek(_lsField,_value,true,true,0l) && _ls.isFound())
								res=_lsFieldV.getValeur();
							else if (isEmptyValue(_value))
								res=new WDChaine();
							if (ctxS>=0) WDHF_Manager.restoreContext(ctxS,0);
						}
					}			
				}
			}
		}

		if (res==null)
			return Binding.PLACEHOLDER;
		return res;
	}
	
	/**
	 * The main path needs at least two parts, and the link path is parsed only then and needs
	 * three: link table, link column, target column. A shorter link path keeps the main names and
	 * leaves the link fields null.
	 */
	public JoinFieldBinding(String _fullPathP,String _fullPathS)
	{
		if (_fullPathP!=null)
		{
			String[] partsP=_fullPathP.split(pathSeparator);
			if (partsP.length>1)
			{
				tableName=StringUtils.normalize(partsP[0].toLowerCase());
				columnName=StringUtils.normalize(partsP[1].toLowerCase());
				if (_fullPathS!=null)
				{
					partsP=_fullPathS.split(pathSeparator);
					if (partsP.length>2)
					{
						linkTableName=StringUtils.normalize(partsP[0].toLowerCase());
						linkColumnName=StringUtils.normalize(partsP[1].toLowerCase());
						targetColumnName=StringUtils.normalize(partsP[2].toLowerCase());
					}
				}
			}
		}
	}

	
	public JoinFieldBinding()
	{
		
	}

	/**
	 * Stores the names as given, without the lowercasing and normalizing that the path constructor
	 * applies.
	 */
	public JoinFieldBinding(String tableName, String columnName, String linkTableName, String linkColumnName, String targetColumnName)
	{
		this.tableName=tableName;
		this.columnName=columnName;
		this.linkTableName=linkTableName;
		this.linkColumnName=linkColumnName;
		this.targetColumnName=targetColumnName;
	}
	
	/**
	 * A file registered under the link table name is preferred to a query of the same name; the
	 * result is null when neither exists.
	 */
	@Override
	public HFDataSource getRecordContext()
	{
		HFDatabase _db2=WDHF_Contexte.getInstance().getFile(linkTableName);
		if (_db2!=null)
			return _db2;

		HFRequete _db3=WDHF_Contexte.getInstance().getQuery(linkTableName);
		if (_db3!=null)
			return _db3;
		return null;
	}
	
	/**
	 * Returns the target column, since that column supplies the displayed value.
	 */
	@Override
	public String getColumnName()
	{
		return targetColumnName;
	}

	/**
	 * Enabled becomes whether the link table resolves and has the column; the check uses the name
	 * as passed.
	 */
	@Override
	public void setColumnName(String _name)
	{
		targetColumnName=StringUtils.normalize(_name.toLowerCase());
		HFDatabase _db=(HFDatabase) getRecordContext();
		setEnabled(_db!=null && ((Column)_db.getItem(_name))!=null);
		cachedLabel=null;
	}

	@Override
	public HFRecordRef getColumn()
	{
		HFDatabase _ls=(HFDatabase) getRecordContext();
		if (_ls!=null)
			return _ls.getItem(targetColumnName);
		return null;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		linkTableName=null;
		linkColumnName=null;
		targetColumnName=null;
	}
	
	/**
	 * Builds the whole label itself rather than calling the parent: the main names, a tab, then
	 * the link names.
	 */
	@Override
	protected String buildLabel()
	{
		return new StringBuffer(tableName)
				.append("")
				.append(columnName)
				.append("\t")
				.append(linkTableName)
				.append("")
				.append(linkColumnName)
				.append("")
				.append(targetColumnName)
				.toString();
	}

	/**
	 * Makes update a no-op for every join binding.
	 */
	@Override
	public boolean isReadOnly()
	{
		return true;
	}
	

	// Decodes an obfuscated string constant
	private static String dc(char[] t)
	{
		for (int i=0,l=t.length;l>i;i++)
			t[i]=(char)(t[i]^(i%5==0?0x19:(i%5==1?0x13:(i%5==2?0x50:(i%5==3?0x6:0x63)))));
		return new String(t).intern();
	}
	
	final static private String pathSeparator=dc(toCharArray(""));

	private static char[] toCharArray(String text)
	{
		char[] t=text.toCharArray();
		if (t.length<2)
			t[0]^=0x63;
		return t;
	}
}
