/*
 * Base list model that fills a list control's rows from a database cursor step by step, using a
 * loader that subclasses create, start and stop through createLoader, updateLoader and
 * stopLoading. refresh builds and starts that loader, and each waitAndRefresh call loads a bounded
 * batch of rows while advancing the cursor one record per pass. The batch grows when a call
 * finishes quickly, and once the cursor is out the loader is stopped and onAfterLoad runs.
 * removeItems and selectItem shrink the item count and restart loading, while adjustSelection puts
 * the cursor after the last row still present, loads, then restores the saved record.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.champs.ChampAvecListe;

/**
 * Classe de base pour les contenu des lignes des listes. (i.e. cet objet
 * contient la liste des lignes à afficher)
 */
public abstract class AbstractListModel
		extends ListModel
{
	protected static final boolean	debug	= false;

	/**
	 * Création de la tâche de chargement.
	 */
	protected abstract void createLoader();

	@Override
	public int findItem( HFRecordRef lgnRef , String text , int nColumn , int flags )
	{
		return 0;
	}

	@Override
	public boolean setFileName( String columnFileName )
			throws WDException
	{
		try
		{
			// When the superclass refuses the name, the item count is resynchronised with the
			// control's model count before false is returned.
			if ( super.setFileName( columnFileName) ==false)
			{
				setItemCount( champ.getModelItemCount() , true);
				return false;
			}
		}
		catch( WDException mfpe )
		{
			throw mfpe;
		}
		return true;
	}

	@Override
	public void updateItem( int i , boolean check , boolean calculatedCol )
	{
	}

	@Override
	public boolean setAbsoluteFileName( String columnAbsoluteFileName )
	{
		try
		{
			// Same resynchronisation as setFileName when the superclass refuses the absolute name.
			if ( super.setAbsoluteFileName( columnAbsoluteFileName)==false)
			{
				setItemCount( champ.getModelItemCount() , true);
				return false;
			}
		}
		catch( WDException mfpe )
		{
			throw mfpe;
		}
		return true;
	}

	@Override
	public boolean addListener( WDObjet listener )
	{
		return false;
	}

	@Override
	public void setItemSelection( int itemIndex , int selectDescription)
	{
	}

	@Override
	public void invalidate()
	{
	}

	/**
	 * Interruption de la tâche responsable du listing.
	 */
	protected abstract void stopLoading();

	/**
	 * Début de la tâche responsable de l'alimentation de la liste (i.e.
	 * chargement des lignes de la liste).
	 */
	protected abstract void updateLoader();

	@Override
	public void reset()
	{
		// The loader is stopped before the position is rewound to 0; no new loader is made here,
		// refresh does that.
		stopLoading();

		position = 0;
	}

	@Override
	public void refresh()
	{
		// createLoader must run first: LoadingListModel.updateLoader returns without doing
		// anything while no loader exists.
		createLoader();
		updateLoader();
	}

	/**
	 * En attente du chargement de la collection ...
	 */
	@Override
	protected void waitAndRefresh( boolean wait ,
	                               boolean positionateOnPosRow )
	{
		// A cursor that is already out skips the loading loop and goes straight to finishing.
		boolean loadFinished = database.isOut();
		if ( loadFinished == false )
		{
			int i = 0;
			long nDeb = System.currentTimeMillis();
			// Runs maxItems + 1 passes, for example 21 passes with maxItems 20, and with maxItems
			// 0 only one pass. A value of -1 removes the bound, so only the cursor running out
			// ends the loop.
			while ( i <= maxItems || maxItems == -1 )
			{
				if ( database.isOut() )
				{
					loadFinished = true;
					break;
				}
				// Each pass appends getLoadStep rows after the current model count, then moves the
				// cursor one record on, in ascending order when sortDirection is 0.
				int loadStep = getLoadStep();
				loadItems( champ.getModelItemCount() , loadStep );
				i++;
				database.move( column , sortDirection == 0 ,
				                                                                          true ,
				                                                                          1L ,
				                                                                          0L );
			}
			long nTpsEcoule = System.currentTimeMillis() - nDeb;
			// Si le temps écoulé est inférieur à la moitié de la durée de référence on double le nombre d'éléments à traiter.
			if ( nTpsEcoule < (batchSize / 2) )
			{
				maxItems = maxItems * 2;
			}
		}
		// Loading only finishes when the cursor is out; otherwise the loader keeps going and the
		// next call resumes from the cursor's current record.
		if ( loadFinished )
		{
			stopLoading();
			onAfterLoad();
		}
	}

	/**
	 * Appelé une fois le chargement terminé.
	 */
	protected void onAfterLoad()
	{
	}

	/**
	 * Durée de référence (en millisecondes) servant à ajuster la taille des blocs chargés.
	 */
	protected int	batchSize		= 50;

	/**
	 * Nombre maximum d'éléments à ajouter au model de la liste lors du chargement d'un bloc.
	 */
	protected int	maxItems		= 0;

	@Override
	protected void onDetach()
	{
	}

	public AbstractListModel( ChampAvecListe pGOModel )
	{
		super( pGOModel );
	}

	protected void adjustSelection()
	{
		if ( !isReady() )
		{
			return;
		}
		boolean bTrie = column.isIndexed();
		if ( !bTrie )
		{
			// A column without an index gets its cursor on the first record before the context is
			// saved, so the later fallback only has to do this for indexed columns.
			database.readFirst( column , sortDirection == 0 ,
			                                                           true ,
			                                                           16384L );
		}
		// Get Position
		int iRow = database.saveContext( column , 0 );
		// Recherche du dernier élément sélectionné
		int iLastSelectedIndex=0;
		// The record saved just above by saveContext is restored at the end. The scan goes from
		// the last model row back and stops on the first row whose id is not negative and on which
		// goToRecord succeeds, leaving the cursor on it.
		for ( iLastSelectedIndex = champ.getModelItemCount() - 1 ; iLastSelectedIndex >= 0 ; iLastSelectedIndex-- )
		{
			int iSelectRow = getRowId( iLastSelectedIndex );
			if ( iSelectRow >= 0 && database.goToRecord( iSelectRow , 2 ) )
			{
				break;
			}
		}
		// With no matching row, indexed columns restart from the first record, and unindexed ones
		// are already there. Otherwise the cursor steps one record past the last row found, so
		// loading resumes after it.
		if ( iLastSelectedIndex < 0 )
		{
			if ( bTrie )
			{
				database.readFirst( column , sortDirection == 0 , true , 16384L );
			}
		}
		else
		{
			database.move( column , sortDirection == 0 , true , 1L , 0L );
		}
		waitAndRefresh( true , true );
		// The saved record is restored only when saveContext returned a non-negative id.
		if ( iRow >= 0 )
		{
			database.goToRecord( iRow , 0 );
		}
	}

	@Override
	public void removeItems( int nbLignesToRemove )
	{
		try
		{
			// Without a database or a column the call does nothing.
			if ( database != null && column != null )
			{
				champ.invalidateDrawCache();
				// The loader is stopped before the items are reset, so it is not running while the
				// count changes.
				stopLoading();
				resetItems();

				if(nbLignesToRemove >= 0) {
					// For example, with 30 rows and 5 to remove, the count becomes 25 before
					// refresh restarts loading. The control is then positioned on row 6 when 5 is
					// below its item count. A negative count only resets the items.
					setItemCount(champ.getModelItemCount() - nbLignesToRemove, false);
					refresh();

					if ((nbLignesToRemove >= 0) && (nbLignesToRemove < champ.getItemCount()))
					{
						((ChampListe) champ).getPosition(nbLignesToRemove + 1);
					}
				}
			}
		}
		catch( WDException mfpe )
		{
			throw mfpe;
		}
	}

	@Override
	public void handleAction( String nameAction )
	{
		try {
			if (nameAction.equalsIgnoreCase("")) {
				// An empty action name removes getRemovedCount rows and returns, so the later
				// check never matches.
				removeItems(getRemovedCount());
				return;
			}
		}
		catch( WDException mfpe )
		{
			throw mfpe;
		}
		try {
			if (nameAction.equalsIgnoreCase("")) {
				selectItem(true , true);
				return;
			}
		}
		catch( WDException mfpe )
		{
			throw mfpe;
		}
		// Any other action name is handled by the superclass.
		super.handleAction(nameAction);
	}

	@Override
	public Object getItemAt( int index )
	{
		int nbItems = champ.getModelItemCount();
		// Valid indexes are read from the control itself.
		if ( index >= 0 && index < nbItems )
		{
			try
			{
				return champ.getItemAt(index);
			}
			catch( WDException mfpe )
			{
				throw mfpe;
			}
		}
		else
		{
			try
			{
				// An empty model raises a first error before the out-of-range error.
				if ( champ.getModelItemCount() == 0 )
				{
					WDErreurManager.raiseError(Messages.getMessage( encodedStrings[2] , new String[0] )
							+ '\n'
							+ Messages.getMessage( encodedStrings[0] , champ.getName() , String.valueOf( Base64Codec.encode( index ) ) ) );
				}
			}
			catch( WDException mfpe )
			{
				throw mfpe;
			}
			// The out-of-range message is built from the control name, the index passed through
			// Base64Codec.encode and the model count.
			String s2 = Messages.getMessage( encodedStrings[1] , champ.getName() ) + '\n'
						+ Messages.getMessage( encodedStrings[3] ,
											 Base64Codec.encode( index ) + "" ,
											 champ.getName() ,
											 "" ,
											 String.valueOf( nbItems ) );
			WDErreurManager.raiseError( s2 );
			// Null is returned only when raiseError does not throw.
			return null;
		}
	}

	@Override
	public int selectItem(boolean select, boolean b) {
		champ.invalidateDrawCache();
		// A negative result from findSelection makes the list redisplay through listeAffiche(1).
		// Otherwise that index is passed to removeItems as the number of rows to remove, and it is
		// returned either way.
		int idx = findSelection(select);
		if (idx < 0) {
			try {
				((ChampListe) champ).listeAffiche(1);
			} catch (WDException mfpe) {
				throw mfpe;
			}
		} else {
			removeItems(idx);
		}

		return idx;
	}

	@Override
	public AccessMode getAccessMode() {
		return AccessMode.MEMORY;
	}

	@Override
	public boolean isAsynchronous()
	{
		return true;
	}

	/**
	 * Message keys used by getItemAt, built once at class load through decodeChars.
	 */
	private static final String[] encodedStrings  = {
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) )
	};

	/**
	 * Replaces each char in place by XOR with a key chosen from its index modulo 5, then returns
	 * the interned string.
	 */
	private static String decodeChars(final char[] charArray) {
		int n = charArray.length;
		for(int i = 0; n > i; i++) {
			char c;
			final char c2 = charArray[i];
			switch (i % 5) {
			case 0: {
				c = '\u0077';
				break;
			}
			case 1: {
				c = 'A';
				break;
			}
			case 2: {
				c = '/';
				break;
			}
			case 3: {
				c = 'D';
				break;
			}
			default: {
				c = '\u0011';
			}
			}
			charArray[i] = (char) (c ^ c2);
		}
		return new String( charArray ).intern();
	}

	private static char[] stringToChars(final String s) {
		final char[] charArray = s.toCharArray();
		if ( charArray.length < 2 ) {
			final int n = 0;
			charArray[n] ^= '\u0011';
		}
		return charArray;
	}
}
