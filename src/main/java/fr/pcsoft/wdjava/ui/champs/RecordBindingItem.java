/*
 * Binding item that stores the saved position of its record; setRecord only stores it, and -1
 * stays until a position is set.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Élément lié à un enregistrement HF : il garde la position sauvegardée de l'enregistrement (-1 sans enregistrement).
 */
public class RecordBindingItem extends BindingItem implements RecordItem
{
	private int recordIndex = -1;

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int nRecordIndex)
	{
		recordIndex = nRecordIndex;
	}

	@Override
	public void setRecord(int nRecord)
	{
		setRecordIndex(nRecord);
	}
}
