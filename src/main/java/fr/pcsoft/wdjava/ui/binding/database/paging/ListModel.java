/*
 * Holds the content of a list filled by browsing a file on a key. setFileName resolves the file
 * and key from a "File.Column" name, then resets the model, drops the old items and asks the
 * subclass to refresh. loadItems walks the file from its current record and adds one RecordItem
 * per record, each keeping that record's saved position, which getRowId reads back. position holds
 * the selected index, read by findSelection and reset by resetItems. Subclasses supply loading,
 * selection and refresh through the abstract methods.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampAvecListe;
import fr.pcsoft.wdjava.ui.champs.RecordBindingItem;
import fr.pcsoft.wdjava.ui.champs.RecordItem;

/**
 * Base du contenu d'une liste alimentée par le parcours d'un fichier HF : un élément de la liste par enregistrement lu,
 * chaque élément gardant la position sauvegardée de son enregistrement.
 */
public abstract class ListModel
{
	/**
	 * La liste alimentée
	 */
	protected final ChampAvecListe champ;

	/**
	 * Fichier parcouru et clé de parcours
	 */
	protected HFDatabase database = null;
	/**
	 * isReady needs both the file and the key set, and release clears both.
	 */
	protected Column column = null;

	/**
	 * Sens du parcours de la clé : 0 croissant, sinon décroissant
	 */
	protected int sortDirection = 0;

	/**
	 * Indice de l'élément sélectionné
	 */
	protected int position = 0;

	public ListModel( ChampAvecListe pChamp )
	{
		// The control is fixed for the model's life, and every item method works on it.
		champ = pChamp;
	}

	public abstract int findItem( HFRecordRef lgnRef , String text , int nColumn , int flags );

	public abstract void updateItem( int i , boolean check , boolean calculatedCol );

	public abstract boolean addListener( WDObjet listener );

	public abstract void setItemSelection( int itemIndex , int selectDescription );

	public abstract void invalidate();

	public abstract void reset();

	public abstract void refresh();

	protected abstract void waitAndRefresh( boolean wait , boolean positionateOnPosRow );

	protected abstract void onDetach();

	public abstract void removeItems( int nbLignesToRemove );

	public abstract Object getItemAt( int index );

	public abstract int selectItem( boolean select , boolean b );

	public abstract AccessMode getAccessMode();

	public abstract boolean isAsynchronous();

	/**
	 * Attend la fin du chargement en cours.
	 */
	public abstract void processPending();

	/**
	 * Lie la liste à une rubrique ("Fichier.Rubrique", ou "Fichier" pour sa clé par défaut) et lance son chargement.
	 *
	 * @return false si le fichier ou la rubrique n'est pas trouvé
	 */
	public boolean setFileName( String columnFileName )
	{
		// Only the first dot splits the name: "Client.Nom" gives file "Client" and column "Nom",
		// while "Client" alone uses the file's default key.
		final int nPoint = columnFileName.indexOf( '.' );
		final String nomFichier = nPoint >= 0 ? columnFileName.substring( 0 , nPoint ) : columnFileName;
		// An empty file name, as in ".Nom", leaves no file, so the call fails.
		database = StringUtils.isEmpty( nomFichier ) ? null : WDHF_Contexte.getInstance().findFichier( nomFichier , true );
		column = database == null ? null : nPoint >= 0 ? database.getColumn( columnFileName.substring( nPoint + 1 ) ) : database.getDefaultKey();
		// The fields were already overwritten, so on failure the previous binding is lost and the
		// model is no longer ready.
		if ( !isReady() )
		{
			return false;
		}
		// The model is reset and the old items are dropped before refresh loads, so the new items
		// never mix with the old ones.
		reset();
		champ.removeAllBindingItem();
		refresh();
		return true;
	}

	/**
	 * Comme {@link #setFileName(String)}, la rubrique étant nommée avec son fichier.
	 */
	public boolean setAbsoluteFileName( String columnAbsoluteFileName )
	{
		// Parsed exactly as setFileName parses its argument.
		return setFileName( columnAbsoluteFileName );
	}

	/**
	 * Action de la liste nommée : aucune n'est connue à ce niveau.
	 */
	public void handleAction( String nameAction )
	{
	}

	public void release()
	{
		// After this, isReady is false until a new setFileName succeeds.
		database = null;
		column = null;
	}

	/**
	 * Garde les nbItems premiers éléments de la liste.
	 */
	protected void setItemCount( int nbItems , boolean notify )
	{
		// Items are removed from the end until at most nbItems remain. A negative count removes
		// everything, and with 10 items and nbItems 4, six are removed.
		while ( champ.getModelItemCount() > Math.max( 0 , nbItems ) )
		{
			champ.removeBindingItemAt( champ.getModelItemCount() - 1 );
		}
		// Without notify the control is not told of the removals.
		if ( notify )
		{
			champ.notifyDataSetChanged();
		}
	}

	/**
	 * Nombre d'enregistrements lus à chaque pas du chargement.
	 */
	protected int getLoadStep()
	{
		// Protected and overridable; loadItems itself does not read it.
		return 1;
	}

	/**
	 * Ajoute à partir de nStart un élément par enregistrement lu, à partir de l'enregistrement en cours.
	 */
	protected void loadItems( int nStart , int nCount )
	{
		for ( int i = 0 ; i < nCount ; i++ )
		{
			// The first item takes the current record as it is, and each later one moves first.
			if ( i > 0 )
			{
				database.move( column , sortDirection == 0 , true , 1L , 0L );
			}
			// Stops at the end of the browse, so fewer than nCount items may be added: nStart 20
			// and nCount 5 with 3 records left fills items 20 to 22.
			if ( database.isOut() )
			{
				break;
			}
			( (RecordItem) champ.addBindingItem( nStart + i ) ).setRecord( database.saveContext( column , 0 ) );
		}
	}

	protected boolean isReady()
	{
		// Same test as BaseItemView.isSelectionValid.
		return database != null && column != null;
	}

	/**
	 * @return la position sauvegardée de l'enregistrement de l'élément, -1 sans enregistrement
	 */
	protected int getRowId( int index )
	{
		final BindingItem item = champ.getItemAt( index );
		// An item without a record, or of another kind, gives -1.
		return item instanceof RecordBindingItem ? ( (RecordBindingItem) item ).getRecordIndex() : -1;
	}

	/**
	 * La sélection repart du premier élément.
	 */
	protected void resetItems()
	{
		// Only the selection index goes back to 0; the items stay.
		position = 0;
	}

	/**
	 * Nombre d'éléments retirés par l'action de suppression : tous.
	 */
	protected int getRemovedCount()
	{
		// Every item in the model counts, so the removal action clears the whole list.
		return champ.getModelItemCount();
	}

	/**
	 * @return l'indice de l'élément sélectionné, -1 sans sélection
	 */
	protected int findSelection( boolean select )
	{
		// No selection is reported when select is false or position falls outside the items:
		// position 5 with 3 items gives -1.
		return select && position >= 0 && position < champ.getModelItemCount() ? position : -1;
	}

	/**
	 * Nombre d'éléments que la liste montre à la fois.
	 */
	protected int getVisibleItemCount()
	{
		final View vue = champ.getCompPrincipal();
		// Visible rows times items per row, each divisor at least 1 and at least one row: height
		// 500, items 50 high and 2 per row give 20.
		return Math.max( 1 , ( vue != null ? vue.getHeight() : 0 ) / Math.max( 1 , champ.getElementHeight() ) ) * champ.getMaxItemCountPerRow();
	}
}
