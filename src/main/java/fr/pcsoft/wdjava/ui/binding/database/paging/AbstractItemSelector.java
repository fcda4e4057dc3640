package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.RecordItem;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Classe abstraite d'une selecteur pour une base "HyperFile" 
 */
abstract public class AbstractItemSelector extends BaseItemView
{
	private final static String[] messages = {decodeChars(stringToChars("")),decodeChars(stringToChars("")),decodeChars(stringToChars("")),decodeChars(stringToChars(""))};

	boolean inverted = false;
	protected boolean scrollEnabled = true;
	private boolean pendingSelection = false;

	/**
	 * Comptabilise le nombre d'enregistrement maximum disponible pour une liste/combo déroulante.
	 * @return nombre d'enregistrement maximum disponible pour une liste/combo déroulante
	 */
	abstract protected int countAvailableSlots();
		
	public AbstractItemSelector(ChampBase vue)
	{
		super(vue);
	}

	@Override
	public void release()
	{
	}
	
	/**
	 * Permet de sélectionner le dernier élément de la sélection courante
	 * @param redraw
	 */
	abstract public void selectLastItem(boolean redraw);
	
	/**
	 * Permet d'indiquer si l'on doit défiler à la bonne position dans l'éventualité où l'index cible en paramètre ne
	 * correspond pas à l'index courant
	 * @param index Index cible à atteindre
	 * @return Indique si l'action a été réellement réalisée
	 */
	abstract public boolean scrollToIndex(int index);

	/**
	 * Recharge les éléments lorsque le pointeur est arrivé en dehors du fichier.
	 * @param bSurNouvelEnreg Indique si l'on se positionne sur un nouvel enregistrement
	 */
	protected void refreshItems(boolean bSurNouvelEnreg)
	{
		final boolean selectionSansChgStatut = view.isSelectionParProgrammation();
		view.setSelectionParProgrammation(true);
		try {
			if (view.getModelItemCount()==0 && bSurNouvelEnreg) {
				final int nDisponible = countAvailableSlots();
				database.readFirst(column, !reversed, true, 16384);
				if (database.isOut()) {
					resetPosition();
					return;
				}
				if (nDisponible>0) {
					database.move(column, !reversed, true, nDisponible, 0);
					if (database.isOut()) {
						resetPosition();
						return;
					}
				}
				adjustItemCount(true, true);
				return;
			}
			if (bSurNouvelEnreg) {
				return;
			}
			final int nPosition = getFirstItemIndex()-1;
			database.readFirst(column, reversed, true, 16384);
			if (!database.isOut()) {
				if (nPosition>0) {
					database.move(column, reversed, true, nPosition, 0);
				}
				adjustItemCount(false, false);
				return;
			}
			resetPosition();
		} finally {
			view.setSelectionParProgrammation(selectionSansChgStatut);
		}
	}

	@Override
	public int insertItem(HFRecordRef fichier, String sRubLibelle, int eMode, int nNbReplique) {
		if (!isSelectionValid()) {
			return -1;
		}
		
		if (fichier==null) {
			fichier = column;
			if (fichier==null) {
				return -1;
			}
		}
		if (eMode == 2 || nNbReplique > 1) {
			WDErreurManager.raiseError(Messages.getMessage(messages[3], view.getName()));
		}
		
		final int nMode = eMode==0 ? 4096 : 0;
		HFRecordRef fichierRef = database.getItem(fichier.getName());
		if(fichierRef == null)
			return -1;
	
		int nPosEnreg = -1;
	
		final int nFlags = 16384|nMode;
		
		// On mémorise la position du pointeur
		Column fichierTmp = (Column)fichier;
		final int fptPositionEnCours = database.saveContext(fichierTmp, 0);
		
		database.seek(fichierTmp, new WDChaine(sRubLibelle), reversed, true, nFlags);
		
		// On replique l'enregistrement
		while (nNbReplique>1 && database.isFound()) {
			database.move(fichierTmp, reversed, true, 1, 0);
			nNbReplique--;
		}
		
		database.refresh(fichierTmp, 0);
		
		// On récupére la position de l'enregistrement dans la pile de chapitre actuelle.
		if(database.isFound()) {
			nPosEnreg = navigateRelative(fichierTmp==column?false:true, false);
			if (nPosEnreg>=0) {
				nPosEnreg++;
			}
		}
		
		// On restaure la position du pointeur de fichier HF
		if (fptPositionEnCours != -1) {
			database.goToRecord(fptPositionEnCours, 0);
		}
		
		return nPosEnreg;
	}
	
	@Override
	protected void adjustItemCount(final boolean bSurNouvelEnreg, final boolean bRebuildIndex)
	{
		if(!isSelectionValid()) {
			return;
		}

		// Si on est arrivé en fin de fichier
		if (database.isOut()) {
			refreshItems(bSurNouvelEnreg);
			return;
		}
		
		// On cherche à afficher le maximum d'élément correspondant à la taille de la vue
		final boolean bNavigationIndex = isIndexNavigation();
		boolean bSensListe = reversed;
		if (!bRebuildIndex) {
			bSensListe = !bSensListe;
		}
		
		final int nMax = computeRowCount(bNavigationIndex);
		final int nNbElementMax = getVisibleRowCount();
		
		int nCurIndex = 0;
		
		int nMaxItem = nMax;
		if(pendingSelection && isIndexNavigation()) {
			nMaxItem -= rowOffset*view.getMaxItemCountPerRow();
		}

		while (view.getRowCount(1) <= nNbElementMax && nCurIndex<nMaxItem) {
			if (nCurIndex>0) {
				database.move(column, bSensListe, true, 1, 0);
			}
			if (database.isOut()) {
				break;
			}
			final int nNewPosition = getCurrentRecord();
			int nPosition = 0;
			
			if(bRebuildIndex) {
				if(bSurNouvelEnreg)
					nPosition = view.getModelItemCount();
				else
					nPosition = nCurIndex;
			}
			
			addItem(nPosition, nNewPosition);
			nCurIndex++;
		}
	}
	
	/**
	 * Permet de retourner l'élément demandé
	 * @param nIndex Index de l'élément demandé
	 * @return Objet Libellé/Clef de la table considéré
	 */
	@Override
	public Object getItem(int nIndex) {
		final int nIndexRef = nIndex;
		final int nTotalAffichable = getItemCount();
		// Si la sélection n'est pas valide, on lance une erreur
		if (nTotalAffichable == 0 || !isSelectionValid()) {
			WDErreurManager.raiseError(Messages.getMessage(messages[2])+ "\n" + Messages.getMessage(messages[0],view.getName(),String.valueOf(nIndex+1)));
		}

		BindingItem champBase = null;
		if (nIndex>=0 && nIndex<nTotalAffichable) {
			// On regarde si l'élément n'est pas déjà affiché.
			
			int nIndexItemCursor = getFirstItemIndex();
			if (nIndex>=nIndexItemCursor && nIndex<nIndexItemCursor+view.getModelItemCount()) {
				// L'élément est affiché, nous allons le réutiliser
				champBase = view.getItemAt(nIndex-nIndexItemCursor);
			}
			else
			{
				// Nous allons chercher la position correspondant à l'élément demandé
				database.readFirst(column, reversed, true, 16384);
				if(nIndex>0)
					database.move(column, reversed, true, nIndex, 0);
				if(!database.isOut()) {
					champBase = view.createBindingItem();
					champBase.setIndex(nIndex,false);
					((RecordItem)champBase).setRecord(getCurrentRecord());
				}
			}
		}
		
		if(champBase == null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1], String.valueOf(nIndexRef+1), view.getName()));
		}
	
		return champBase;
	}

	@Override
	public void resetPosition() {
		removeItems(view.getModelItemCount(), true);
		
		scrollPosition = 0;
	}

	/**
	 * Fait reculer le pointeur de nNbPage "pages" en prenant en compte le nombre d'item par "page"/vue. En cas d'échec, nous repositionnons le pointeur de fichier à sa position initiale.
	 *  
	 * @param nNbPage
	 */
	final private void movePagesBackward(int nNbPage) {
		final int nNbItem = nNbPage*view.getMaxItemCountPerRow();

		if (view.getModelItemCount()>0) {
			// On se positionne sur le premier enregistrement affiché
			final int nPremierEnreg = getFirstRecord();
			final boolean bRet = nPremierEnreg>=0? database.goToRecord(nPremierEnreg,2) : false;
			// Réalisation du repositionnement
			if (bRet) {
				int nNewNum = removeItems(nNbItem, true);
            
				int nNum = nNbItem - nNewNum + 1;
				database.move(column, reversed, true, nNum,0);
			} else {
				// On ne peut pas atteindre la position souhaitée, on repart du début
				removeItems(view.getModelItemCount(),true);
				database.readFirst(column, reversed, true, 16384);
				if(database.isOut()) {
					resetPosition();
				} else {
					if (getFirstItemIndex()>0) {
						database.move(column, reversed, true, getFirstItemIndex(),0);
					}
				}
			}
		}
		adjustItemCount(true, true);
	}

	/**
	 * Fait avancer le pointeur (FPT) de n * "page"/vue item en prenant en compte le de la page demandée <em>nNbPage</em>.
	 * @param nNbPage nombre de page demandé 
	 */
	final private void movePagesForward(int nNbPage) {
		final int nNumPage = nNbPage*view.getMaxItemCountPerRow();
		int nNumPageCompute = nNumPage;
		final boolean bIsSelectedItemHidden = isInverted();
		
		if(bIsSelectedItemHidden) {
			nNumPageCompute = Math.min(nNumPage, getVisibleRowCount()*view.getMaxItemCountPerRow());
			nNumPageCompute = nNumPageCompute - (view.getMaxItemCountPerRow()-getLastRowItemCount());
		}               
		
		if(view.getModelItemCount()>0) {
			// On tente de se positionner directement sur le dernier enregistrement affiché
			final int nDernierEnreg = getLastRecord();
			if(nDernierEnreg<0 || !database.goToRecord(nDernierEnreg, 2)) {
				removeItems(view.getModelItemCount(),true);
				database.readFirst(column, reversed, true, 16384);
				if(getFirstItemIndex()>0) {
					database.move(column, reversed, true, getFirstItemIndex(),0);
				}
				adjustItemCount(true, true);
				return;
			}

			// Dans le cas de la gestion avec "rowOffset" on corrige le nombre d'éléments à retirer
			if(pendingSelection) {
				nNumPageCompute = nNumPageCompute - (isInverted()?rowOffset*getLastRowItemCount():rowOffset*view.getMaxItemCountPerRow());
			}
			
			removeItems(nNumPageCompute,false);
			database.move(column, !reversed, true, nNumPage, 0);
		}
		adjustItemCount(false, true);
	}
	
	@Override
	public boolean selectObject(WDObjet objet)
	{
		if(selectedRecord == null || !isSelectionValid())
			return false;
		
		final int fptOrig = database.saveContext(selectedRecord, 0);
	
		database.seek(selectedRecord, objet, reversed, true, 0);
			
		// on teste si le pointeur est sur un element
		database.refresh(column, 0);
		if (database.isFound())
		{
			navigateRelative(column != selectedRecord, true);
			database.goToRecord(fptOrig, 0);
			return true;
		}
		return false;
	}

	@Override
	public void selectItem(int nIndex) {
		view.invalidateDrawCache();
		view.setSelectionParProgrammation(true);
		
		if (database != null && column != null) {
			resetSelection();
			
			if(nIndex>=0) {
				removeItems(view.getModelItemCount(), true);
				database.readFirst(column, reversed, true, 16384);
				final int nStartInit = nIndex-nIndex%view.getMaxItemCountPerRow();
				if(nStartInit>0)
					database.move(column, reversed, true, nStartInit,0);
				
				if(!scrollToIndex(nStartInit)) {
					this.adjustItemCount(true,true);
					updateDisplay();
					view.notifyDataSetChanged();
				}
				
				updateSelectedItem();
			}
		}
		
		view.setSelectionParProgrammation(false);
	}
	
	@Override
	public int navigateRelative(boolean bSensListe, boolean bRememberItem)
	{
		view.invalidateDrawCache();
		
		if(bSensListe) {
			database.refresh(column, 16384);
		}

		// Sans données chargées, on tente de repositionner le pointeur
		if(!database.isRequete() && database.getCurrentValues()==null) {
			if(!database.readFirst(column, reversed, true, 16384)) {
				// Nous ne pouvons pas aller plus loin
				((ChampListe)view).listeAffiche(1);
				return -1;
			}
		}
		
		// Position de l'enregistrement courant dans l'index (pour mille)
		int nPosition;
		try {
			nPosition = database.getPosition(column, 1041);
		}
		catch(WDException erreur) {
			if(!database.isRequete() || erreur.getCode()!=70019) {
				throw erreur;
			}
			if(!database.readFirst(column, reversed, true, 16384)) {
				((ChampListe)view).listeAffiche(1);
				return -1;
			}
			nPosition = database.getPosition(column, 1041);
		}
		// Si l'index évolue à l'inverse de la liste, on inverse la position
		if(!reversed) {
			nPosition = 1000-nPosition;
		}
		
		if (nPosition>-1) {
			final int nEnrCible = (nPosition*getRecordCount())/1000;
			int nDeplacement = reversed ? nEnrCible-1 : nEnrCible+1;
			boolean bFinAtteinte = false;
			
			if (nDeplacement<1000) {
				// On compte les enregistrements jusqu'au bout du fichier HF
				final int fptLong = getCurrentRecord();
				database.move(column,!reversed,true,1,0);
				nDeplacement = 0;
				while(true) {
					if(database.isOut()) {
						database.goToRecord(fptLong, 0);
						bFinAtteinte = true;
						break;
					}
					nDeplacement++;
					database.move(column,!reversed,true,1,0);
				}
			}
			
			final int nMaxItem = getItemCount();
			
			// Si le nombre d'enregistrements restant n'est pas suffisant
			if(view.getModelItemCount()+nDeplacement>nMaxItem) {
				
				// On va calculer le nombre d'élément restant
				int nNewDep = nMaxItem-1;
				
				if(nDeplacement>=1000) {
					final int fptLong = getCurrentRecord();
					while(true) {
						database.move(column,reversed,true,1,0);
						if(database.isOut()) 
							break;
						nNewDep--;
					}
					database.goToRecord(fptLong,0);
					nDeplacement = nNewDep;
				}
				
				final int nEnrAffiche = computeRowCount(true);
				
				if(nMaxItem<=nEnrAffiche) {
					// Tout tient dans la vue : on reconstruit l'ensemble
					removeItems(view.getModelItemCount(), true);
					database.readFirst(column, reversed, true, 16384);
					
					if(database.isOut()) {
						resetPosition();
						return nDeplacement;
					}
					adjustItemCount(true,true);
				}
				else
				{
					selectLastItem(true);
					ViewUtils.processEvents();
				}
				return nDeplacement;
			}
			
			if (bFinAtteinte) {
				final int nReste = nDeplacement%view.getMaxItemCountPerRow();
				if(nReste>0) {
					database.move(column, !reversed, true, nReste,0);
				}
			}
			
			removeItems(view.getModelItemCount(), true);
			adjustItemCount(true,true);
			
			int deplacement;
			
			if(PlatformUtils.getPlatform() == Platform.ANDROID)
			{
				deplacement = nDeplacement;
			}
			else
			{
				// Hors Android, le déplacement est exprimé en hauteur de lignes
				final double div = nDeplacement;
				deplacement = ((int)Math.floor(div/view.getMaxItemCountPerRow())*view.getElementHeight());
			}
			moveToIndex(deplacement, false);
			return nDeplacement;
		}
		
		((ChampListe)view).listeAffiche(1);
		return -1;
	}

	/**
	 * Fait défiler la vue de l'index précédent vers le nouvel index.
	 * @param nOldIndex Index précédent
	 * @param nNewIndex Index cible à atteindre
	 */
	@Override
	public void changeSelection(int nOldIndex, int nNewIndex)
	{
		if (!isSelectionValid()) {
			return;
		}

		final boolean selectionSansChgStatut = view.isSelectionParProgrammation();
		view.setSelectionParProgrammation(true);
		
		if (nOldIndex==nNewIndex) {
			view.setSelectionParProgrammation(selectionSansChgStatut);
		}
		else
		{
			try	{
				if(nOldIndex==0) {
					removeItems(view.getModelItemCount(),true);
					database.readFirst(column, reversed, true, 24576);
					adjustItemCount(true,true);	
					pendingSelection = false;
				}
				else if(isIndexNavigation()) {
					pendingSelection = true;
					removeItems(view.getModelItemCount(), false);
					database.readFirst(column, !reversed, true, 24576);				
					adjustItemCount(false,false);
				}
				else
				{
					if(nNewIndex<nOldIndex) {
						final int nMultiplicateur = nOldIndex-nNewIndex;
						movePagesBackward(nMultiplicateur);
					} 
					else if(nNewIndex>nOldIndex) {
						final int nMultiplicateur = nNewIndex-nOldIndex;
						movePagesForward(nMultiplicateur);
					}
					pendingSelection = false;
				}
				updateDisplay();
			}
			finally {
				view.setSelectionParProgrammation(selectionSansChgStatut);
			}
		}
	}

	@Override
	public boolean selectObjectAndRedraw(WDObjet selectionObject, boolean verifierPresence)
	{
		final boolean bPresence = super.selectObjectAndRedraw(selectionObject, verifierPresence);
		if(bPresence) {
			setSearchValue("");
		}
		return bPresence;
	}

	protected boolean isInverted() {
		return inverted;
	}
	
	@Override
	public int computeRowCount(boolean useFirstPage) {
		inverted = useFirstPage;
		return super.computeRowCount(useFirstPage);
	}
	
	@Override
	public boolean getScrollEnabled() {
		return scrollEnabled;
	}
	
	@Override
	public AccessMode getAccessMode() {
		return AccessMode.DIRECT_ACCESS;
	}
	
	/**
	 * Permet de décoder une chaîne de caractères constantes
	 * @param tabCar Caractères encryptés
	 * @return Chaîne de caractères décryptés
	 */
	private static String decodeChars(char[] tabCar) {
		final int nStringSize = tabCar.length;
		for (int i = 0; nStringSize>i; i++) {
			int nCar = tabCar[i];
			switch(i%5)
			{
				case 0 : nCar ^= 26; 
						break;
				case 1 : nCar ^= 67;
						break;
				case 2 : nCar ^= 38;
						break;
				case 3 : nCar ^= 105;
						break;
				default : nCar ^= 75;
						break;
			}
			
			tabCar[i] = (char)nCar;
			
		}
		return new String(tabCar).intern();
	}
	
	/**
	 * Convertit une chaîne de caractères constantes en tableau de caractères
	 * @param sDataString Chaîne de caractères encryptés
	 * @return Tableau de caractères crypté
	 */
	private static char[] stringToChars(String sDataString) {
		final char[] tabCar = sDataString.toCharArray();
		if (tabCar.length<2) {
			tabCar[0]^=0x4B;
		}
		
		return tabCar;
	}

	@Override
	public void refreshView() {
		database.readFirst(column,reversed,true,16384);
		adjustItemCount(true,true);
	}

}
