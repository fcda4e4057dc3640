package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.PendingUpdates;
import fr.pcsoft.wdjava.thread.MainThread;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.ContextHolder;

/**
 * Implémentation d'un sélecteur d'item pour une vue standard (scrollPane)
 */
public class ItemSelector extends AbstractItemSelector
{

	/**
	 * Constructeur par défaut
	 * @param vue
	 */
	public ItemSelector(ChampBase vue)
	{
		super(vue);
	}
	

	/**
	 * Ajuste le nombre d'éléments affichés au nombre d'éléments pouvant être affichés
	 * dans la vue.
	 */
	@Override
	public void syncItemCount() {
		if (!isSelectionValid()) {
			return;
		}
		
		view.invalidateDrawCache();
		
		final boolean selectionSansChgStatut = view.isSelectionParProgrammation();
		view.setSelectionParProgrammation(true);
		
		//sauvegarde de la valeur du fpt
		final int nPFile = database.saveContext(selectedRecord, 0);
		try {
			final int nNbElementAffiche = view.getModelItemCount();
			final int nNbElementAfficheEstime = computeRowCount(isIndexNavigation());
	
			if (nNbElementAffiche<nNbElementAfficheEstime) {
				final int nProchainEnreg = getFirstRecord();
				if (nProchainEnreg>=0) {
					database.goToRecord(nProchainEnreg, 2);
					database.move(column, reversed, true, 1, 0);
				}
				
				adjustItemCount(true,true);
				
				updateDisplay();
				
			} else if (nNbElementAffiche>nNbElementAfficheEstime){
				// Nous affichons trop d'enregistrements, on enlève les éléments en trop
				int nTotalEnreg = nNbElementAffiche;
				while (nTotalEnreg>nNbElementAfficheEstime && view.getModelItemCount()>1) {
					removeItems(1, false);
					nTotalEnreg = view.getModelItemCount();
				}
			}
			
		} finally {
			if(nPFile > 0)
				database.goToRecord(nPFile, 0);
			view.setSelectionParProgrammation(selectionSansChgStatut);
		}
	}


	@Override
	public void moveToIndex(int nElem, boolean triggerSelection) {
		
		if(triggerSelection) {
			super.moveToIndex(nElem, triggerSelection);
			if(!WDAppelContexte.getContexte().isModeActive(1138, (ContextHolder)null)) {
				PendingUpdates.flush();
				view.notifyDataSetChanged();
			}
		}
		else
		{
			scrollEnabled = false;
			super.moveToIndex(nElem, triggerSelection);
			MainThread.getHandler().post(new NotifyDataChangedTask(this));
		}
	}
	
	/**
	 * Permet de sélectionner le dernier élément de la sélection courante
	 * @param redraw
	 */
	@Override
	public void selectLastItem(final boolean redraw)
	{
		if(!isIndexNavigation() || redraw) {
			moveToIndex(Math.max(0, getItemCount()-1), true);
		}
	}
	
	/**
	 * Encapsule l'appel à la sélection pour lancer en interne l'exécution du code de "ValueChanged"
	 */
	@Override
	public void selectItem(int nIndex) {
		super.selectItem(nIndex);
		PendingUpdates.flush();
		view.onValueChanged();
	}
	
	/**
	 * Permet de sélectionner un index valide.
	 * @param index Index à sélectionner
	 * @param bBottom Indique si l'index doit correspondre au premier élément affiché
	 * @param forceRedraw
	 */
	@Override
	public void selectIndexIfValid(int index, boolean bBottom, boolean forceRedraw) {
		
		final int nTotalAffichable = getItemCount();
		if(index>=0 && index<nTotalAffichable) {
			
			final int firstItemPosOffsetCursor = getFirstItemIndex();
			
			if((!bBottom || index!=firstItemPosOffsetCursor) && (bBottom || (index<firstItemPosOffsetCursor || index>=firstItemPosOffsetCursor+view.getModelItemCount()))){
				moveToIndex(index, true);
			}
		}
	}


	/**
	 * Comptabilise le nombre d'enregistrement disponible à partir du premier élément affiché.
	 * @return nombre d'enregistrement disponible
	 */
	@Override
	protected int countAvailableSlots() {
		return getRecordCount()-getFirstItemIndex();
	}

	
	@Override
	public boolean scrollToIndex(int nIndex) {
		if(nIndex!=view.getFirstVisibleElement()) {
			moveToIndex(nIndex, true);
			return true;
		}
		
		return false;
	}
	
}
