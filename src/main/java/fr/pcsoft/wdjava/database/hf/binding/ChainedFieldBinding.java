/*
 * Follows two links to reach a value: the main column's value is sought in the link table, and the
 * target value found there is sought in a third table, whose column gives the result.
 * getRecordContext, getColumn, getColumnName and setColumnName all refer to the third table, so
 * the link table is resolved separately by getLinkContext. Each seek saves the file context first
 * and restores it afterwards, so reading never moves either table's current record. The binding is
 * read-only, so update from the parent does nothing.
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

public class ChainedFieldBinding extends JoinFieldBinding
{
	/**
	 * Third hop: the table searched, the column matched against the link target value, and the
	 * column whose value is returned.
	 */
	protected String thirdTableName=null;
	protected String thirdLinkColumn=null;
	protected String thirdColumnName=null;


	/**
	 * Refers to the third table, not the main or link table, so it agrees with getColumnName and
	 * setColumnName.
	 */
	@Override
	public HFRecordRef getColumn()
	{
		HFDatabase _ls=(HFDatabase) getRecordContext();
		if (_ls!=null)
			return _ls.getItem(thirdColumnName);
		return null;
	}	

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
				HFDatabase _ls = getLinkContext();
				if (_ls!=null)
				{
					Column _lsField=(Column)_ls.getItem(linkColumnName);
					if (_lsField!=null)
					{
						Column _lsFieldV=(Column)_ls.getItem(targetColumnName);
						if (_lsFieldV!=null)
						{
							HFDatabase _ctx = (HFDatabase) getRecordContext();
							if (_ctx!=null)
							{
								Column _lsTField=(Column)_ctx.getItem(thirdLinkColumn);
								if (_lsTField!=null)
								{
									Column _lsTFieldV=(Column)_ctx.getItem(thirdColumnName);
									if (_lsTFieldV!=null)
									{
										// Both lookups save the file context and restore it afterwards
										int ctxS=_ls.saveContext(_lsField,0);
										WDObjet _value=_field.getValeur();
										if (_ls.seek(_lsField,_value,true,true,0l) && _ls.isFound())
										{
											int ctxTS=_ctx.saveContext(_lsTField,0);
											_value=_lsFieldV.getValeur();
											if (_ctx.seek(_lsTField, _value,true,true,0l) && _ctx.isFound())
												res=_lsTFieldV.getValeur();
											if (ctxTS>=0) WDHF_Manager.restoreContext(ctxTS,0);
										}
										else if (isEmptyValue(_value))
											res=new WDChaine();
										if (ctxS>=0) WDHF_Manager.restoreContext(ctxS,0);
									}
								}
							}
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
	 * The third path is parsed only when the main path has at least two parts and the link path at
	 * least three, and it needs three parts itself: table, link column, value column. A shorter
	 * path leaves the third-hop fields null, so getObject returns PLACEHOLDER.
	 */
	public ChainedFieldBinding(String _fullPathP,String _fullPathS,String _fullPathT)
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
						if (_fullPathT!=null)
						{
							partsP=_fullPathT.split(pathSeparator);
							if (partsP.length>2)
							{
								thirdTableName=StringUtils.normalize(partsP[0].toLowerCase());
								thirdLinkColumn=StringUtils.normalize(partsP[1].toLowerCase());
								thirdColumnName=StringUtils.normalize(partsP[2].toLowerCase());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the names as given, without the lowercasing and normalizing that the path constructor
	 * applies.
	 */
	public ChainedFieldBinding(String tableName, String columnName, String linkTableName, String linkColumnName, String targetColumnName, String thirdTableName, String thirdLinkColumn, String thirdColumnName)
	{
		this.tableName=tableName;
		this.columnName=columnName;
		this.linkTableName=linkTableName;
		this.linkColumnName=linkColumnName;
		this.targetColumnName=targetColumnName;
		this.thirdTableName=thirdTableName;
		this.thirdLinkColumn=thirdLinkColumn;
		this.thirdColumnName=thirdColumnName;
	}
	
	/**
	 * Adds a tab and the third-hop names after the join label, so two bindings that differ only in
	 * their third table get different names.
	 */
	@Override
	protected String buildLabel()
	{
		return new StringBuffer(super.buildLabel())
				.append("\t")
				.append(thirdTableName)
				.append("")
				.append(thirdLinkColumn)
				.append("")
				.append(thirdColumnName)
				.toString();
	}
	
	/**
	 * The parent clears the main and link names; the enabled flag is left unchanged.
	 */
	@Override
	public void reset()
	{
		super.reset();
		thirdTableName=null;
		thirdLinkColumn=null;
		thirdColumnName=null;
	}

	/**
	 * Returns the third table's column, since that column supplies the displayed value.
	 */
	@Override
	public String getColumnName()
	{
		return thirdColumnName;
	}
	
	

	/**
	 * Enabled becomes whether the third table resolves and contains the column; that lookup uses
	 * the name as passed, not its normalized form.
	 */
	@Override
	public void setColumnName(String _name)
	{
		thirdColumnName=StringUtils.normalize(_name.toLowerCase());
		HFDatabase _db=(HFDatabase) getRecordContext();
		setEnabled(_db!=null && ((Column)_db.getItem(_name))!=null);
		cachedLabel=null;
	}

	/**
	 * Needed because getRecordContext is overridden to return the third table; a file registered
	 * under the link table name is preferred to a query of the same name.
	 */
	private HFDatabase getLinkContext()
	{
		HFDatabase _db2=WDHF_Contexte.getInstance().getFile(linkTableName);
		if (_db2!=null)
			return _db2;

		HFRequete _db3=WDHF_Contexte.getInstance().getQuery(linkTableName);
		if (_db3!=null)
			return _db3;
		return null;
	}
	
	@Override
	public HFDataSource getRecordContext()
	{
		HFDatabase _db2=WDHF_Contexte.getInstance().getFile(thirdTableName);
		if (_db2!=null)
			return _db2;

		HFRequete _db3=WDHF_Contexte.getInstance().getQuery(thirdTableName);
		if (_db3!=null)
			return _db3;
		return null;
	}
	
	@Override
	public boolean isReadOnly()
	{
		return true;
	}
	

	// Decodes an obfuscated string constant
	private static String dc(char[] t)
	{
		for (int i=0,l=t.length;l>i;i++)
			t[i]=(char)(t[i]^(i%5==0?0x5:(i%5==1?0x4e:(i%5==2?0x56:(i%5==3?0x6:0x2)))));
		return new String(t).intern();
	}
	
	/**
	 * Each binding class has its own private separator, so constructors here split on this one,
	 * not the parent's.
	 */
	final static private String pathSeparator=dc(toCharArray(""));

	private static char[] toCharArray(String text)
	{
		char[] t=text.toCharArray();
		if (t.length<2)
			t[0]^=0x2;
		return t;
	}
}
