package fr.pcsoft.wdjava.ui.binding.memory;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.core.path.PathBinding;
import fr.pcsoft.wdjava.core.path.PathTarget;
import fr.pcsoft.wdjava.core.path.PropertyPath;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.binding.ItemBinding;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Memory binding
 */
public class MemoryBinding implements ItemBinding<IndexedCollection> {

	/**
	 * Encoded strings, decoded when the class is loaded
	 */
	private final static String[] encodedStrings = new String[]{
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars(""))
			,decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars(""))};

	/**
	 * Source de l'association
	 */
	private String source=null;

	// Le composant lie
	private ChampBase control;

	/**
	 * Le vecteur WLangage gere par l'association.
	 */
	private IndexedCollection collection=null;

	private boolean enabled = false;

	/**
	 * Constructs a memory structure binding
	 * 
	 * @param pControl
	 *           component in memory
	 * @param source
	 *           source binding
	 */
	public MemoryBinding(ChampBase pControl, String source) {
		control = pControl;
		this.source=source;
	}

	/**
	 * Checks if the binding is valid (created successfully)
	 * 
	 * @return {@code true} if the binding is valid
	 */
	@Override
	public boolean isValid(){
		return enabled;
	}

	/**
	 * Define binding access key to the data source
	 */
	@Override
	public void setKey(String pKey) {
		if (collection != null) {
			open();
			collection=null;
		}
		if ( !StringUtils.isEmpty(pKey)) {
			String lDataSource= pKey.trim();
			if (lDataSource.startsWith("")) {
				lDataSource = lDataSource.substring(1);
			}
			// On recherche si la source est une variable
			WDObjet o=WDIndirection.rechercherVariable(lDataSource, WDIndirection.VARIABLE);
			if ( o!=null){
				if ((collection = o.checkType(IndexedCollection.class))==null){
					WDErreurManager.raiseError(Messages.getMessage(encodedStrings[4],lDataSource,control.getName()));
				}
			}
		}
	}

	/**
	 * Sets the binding associated with the current record of the source
	 * 
	 * @param pIndex
	 *           active binding index
	 */
	@Override
	public void setIndex(int pIndex) {
		control.removeAllBindingItem();
		previous();
		close();
	}

	/**
	 * Adds one binding item per element of the collection
	 */
	@Override
	public void close() {
		// On ajoute un element par element de la collection
		if (collection != null) {
			int lCurrentIndex=control.getModelItemCount();
			for (int i=0; i<itemCount; i++){
				control.addBindingItem(lCurrentIndex++);
			}
		}
	}

	/**
	 * Checks if the binding is valid
	 * 
	 * @throws WDException
	 */
	@Override
	public void check() throws WDException {
		setKey(source);

		// Si tous s'est bien passe...
		if (collection != null) {
			control.initLiaisonsBinding();
			previous();
			close();
		}
	}

	/**
	 * Returns the source of the binding
	 */
	@Override
	public String text() {
		return source;
	}

	/**
	 * Defines the source (field or expression) for a control
	 */
	@Override
	public void setName(String name) {
		// On initialise l'attribut...
		if (name.equalsIgnoreCase(encodedStrings[5])){
			((ContextHolder)control).appelPCode(14);
		}

		// On se positionne a la premiere ligne.
		setIndex(0);
	}

	/**
	 * Resolves the property path
	 */
	@Override
	public WDObjet resolve(PathTarget pPath) {
		if (pPath instanceof PathBinding){
			PathBinding lPath=(PathBinding)pPath;
			PropertyPath lCurrentPath=lPath.getPath(0);
			if (lCurrentPath!=null){
				int lIndex=0;
				WDObjet lObjet=lCurrentPath.getTarget();
				// On parcourt le chemin jusqu'a la collection liee
				while(lObjet!=null){
					if (lObjet==collection){
						break;
					}
					lObjet=lCurrentPath.stepAt(lObjet, lIndex++);
				}
				if (lObjet==collection){
					WDObjet lCurrentItem=collection.getElementAt(index);
					if (lCurrentItem!=null){
						return lCurrentPath.resolveFrom(lCurrentItem,lIndex);
					}
				}
			}
		}
		return PathTarget.PLACEHOLDER;
	}

	/**
	 * Checks if the binding is resolved
	 * 
	 * @return {@code true} if the binding is resolved
	 */
	@Override
	public boolean isResolved() {
		return collection!=null;
	}

	/**
	 * Retourne la valeur d'un composant a la position <i>iPosition</i> dans le binding.
	 * 
	 * @param iPosition
	 *           Position dont on souhaite obtenir la valeur.
	 * @return La valeur.
	 */
	@Override
	public Object valueAt(int iPosition) {
		int lItemCount=control.getModelItemCount();
		if (iPosition >= 0 && iPosition < lItemCount) {
			return control.getItemAt(iPosition);
		} else {
			if (control.getModelItemCount()==0){
				WDErreurManager.raiseError(Messages.getMessage(encodedStrings[3])+"\n"+ Messages.getMessage(encodedStrings[0],control.getName(), String.valueOf(Base64Codec.encode(iPosition))));
			}

			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[2], control.getName()) + "\n" + Messages.getMessage(encodedStrings[1], ""+Base64Codec.encode(iPosition), control.getName(),"",String.valueOf(lItemCount)));
		}
		return null;
	}

	/**
	 * Retourne la taille du binding
	 */
	@Override
	public int size() {
		return position();
	}

	/**
	 * Releases the references held by the binding
	 */
	@Override
	public void next() {
		collection=null;
		control=null;
		source=null;
	}

	// Nombre d'elements de la collection
	private long itemCount=0;
	// L'index de l'enregistrement courant
	private int index=0;

	/**
	 * Updates the item count from the collection
	 */
	@Override
	public void previous() {
		if (collection!=null){
			itemCount = collection.getElementCount();
		}
	}

	/**
	 * Returns the current data source object
	 */
	@Override
	public IndexedCollection current() {
		return collection;
	}

	/**
	 * Returns the number of elements in the collection
	 */
	@Override
	public int position() {
		return (collection!=null?(int)collection.getElementCount():0);
	}

	/**
	 * Resets the current element index
	 */
	@Override
	public void open() {
		index=0;
	}

	/**
	 * Returns the type of data source
	 */
	@Override
	public AccessMode getAccessMode() {
		return AccessMode.MEMORY;
	}

	/**
	 * Sets if the binding is enabled or not
	 * 
	 * @param pEnabled
	 *           enables the binding if {@code true}, otherwise disables it
	 */
	public final void setEnabled(boolean pEnabled){
		enabled = pEnabled;
	}


	/**
	 * @param encodedMessage
	 *           the encoded characters
	 * @return the decoded string
	 */
	private static String decode(char[] encodedMessage) {
		for (int i = 0, len = encodedMessage.length; len > i; i++) {
			switch (i % 5) {
				case 0:
					encodedMessage[i] = (char) (encodedMessage[i] ^ 2);
					break;
				case 1:
					encodedMessage[i] = (char) (encodedMessage[i] ^ 1);
					break;
				case 2:
					encodedMessage[i] = (char) (encodedMessage[i] ^ 74);
					break;
				case 3:
					encodedMessage[i] = (char) (encodedMessage[i] ^ 61);
					break;
				default:
					encodedMessage[i] = (char) (encodedMessage[i] ^ 25);
			}
		}
		return new String(encodedMessage).intern();
	}

	// Converts the message to characters, xoring the first one when the message is shorter than two characters
	private static char[] toXorChars(String pMessage) {
		final char[] lMessage = pMessage.toCharArray();
		if (lMessage.length < 2) {
			lMessage[0] ^= 25;
		}
		return lMessage;
	}

	@Override
	public void setItemSelected(int pFirst,int pLast,boolean selected){
	}

	@Override
	public void setRangeSelected(int pFirst,boolean second,boolean selected){
	}

	@Override
	public void setAllSelected(boolean bSelected){
	}

	@Override
	public boolean deleteItem(int pIndex,int nOffset){
		return false;
	}

	@Override
	public boolean acceptsValue(WDObjet pValue){
		return false;
	}

	@Override
	public void onItemsMoved(int pIndex,int nbTo){
	}

	@Override
	public void setItemFlag(int pIndex,boolean pValue){
	}

	@Override
	public boolean isAscending(){
		return true;
	}

	@Override
	public void reset(){
	}

	@Override
	public boolean deleteItem(int pIndex){
		return false;
	}

	@Override
	public boolean isItemSelectable(int pIndex){
		return false;
	}

	@Override
	public boolean hasPendingChanges(){
		return false;
	}

	@Override
	public boolean isReadOnly(){
		return false;
	}

	@Override
	public void refreshDisplay(){
	}
}
