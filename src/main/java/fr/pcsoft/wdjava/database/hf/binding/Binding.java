/*
 * Contract for a path target tied to a table column: it reads the bound value, browses records
 * with an optional mask, limit and filter, and exposes table and column names, their data sources
 * and whether writing is allowed.
 */
package fr.pcsoft.wdjava.database.hf.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.path.PathTarget;
import fr.pcsoft.wdjava.database.hf.HFDataSource;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;

public interface Binding extends PathTarget
{
	@Override
	WDObjet getObject();
	IWDParcours browse(boolean _browseFirstForward, String _masque, int _limit, boolean _filter);

	boolean tableExists(String _name);
	void setTableName(String _name);
	HFDataSource getContext();
	HFRecordRef getField();

	void setColumnName(String _name);
	String getColumnName();
	String getTableName();
	boolean isReadOnly();
	HFRecordRef getColumn();
}
