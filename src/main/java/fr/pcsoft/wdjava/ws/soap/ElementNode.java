package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>Description d'un élément complexe.</p>
 * <p>Centralise l'ensemble des noeuds enfants qui le constitue
 * (réprésentés par la classe ChildNode).</p>
 * 
 * @see	ChildNode Description d'un noeud enfant.
 */
public class ElementNode extends WsdlComponent
{
	/**
	 * L'ensemble des noeuds enfants qui consituent le noeud.
	 */
	private LinkedList<ChildNode> parts=null;
	/**
	 * Paramètre indiquant si l'élément courant s'applique à un noeud de sortie.
	 */
	private boolean output=false;
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.WsdlComponent#release()
	 * @see	#parts
	 */
	@Override
	public void release()
	{
		super.release();
		if(null!=parts)
		{
			for(ChildNode part:parts)
			{
				part.release();
			}
			parts.clear();
			parts=null;
		}

	}
	/**
	 * Ajout un noeud enfant à l'élément courant.
	 * <p>Ce dernier est identifié par le paramètre fourni.</p>
	 * 
	 * @param pName Le nom du noeud enfant.
	 * @return L'instance du noeud créé.
	 */
	final ChildNode addPart(String pName)
	{
		ChildNode lNewPart=new ChildNode(pName);
		lNewPart.setMessage(this);
		registerPart(lNewPart);
		return lNewPart;
	}
	/**
	 * Constructeur de la classe ElementNode.
	 * <p>Initialise l'élément complexe avec l'instance de la classe QName fourni.</p>
	 * 
	 * @param pXmlNode Une instance de la classe QName.
	 */
	public ElementNode(QName pXmlNode)
	{
		super(pXmlNode);
	}
	/**
	 * Recherche le noeud enfant d'indice donné.
	 * <p>Le premier noeud enfant a l'indice 0.</p>
	 * 
	 * @param pIndex L'indice du noeud enfant à rechercher.
	 * @return Une instance de la classe ChildNode.
	 */
	public final ChildNode getPart(int pIndex)
	{
		ChildNode lResult=null;
		if(null!=parts&&pIndex>=0&&pIndex<parts.size())
		{
			lResult=parts.get(pIndex);
		}
		return lResult;
	}
	/**
	 * Enregistre le noeud enfant fournit comme paramètre.
	 * <p>Ce dernier est enregistré relativement à l'élément courant.</p>
	 * 
	 * @param pPart Le noeud enfant à ajouter.
	 */
	private final void registerPart(ChildNode pPart)
	{
		if(null==parts)
		{
			parts=new LinkedList<ChildNode>();
		}
		parts.add(pPart);
	}
	/**
	 * Recherche l'énumérateur sur l'ensemble des noeuds enfants.
	 * 
	 * @return Une instance de l'énumérateur.
	 */
	public Iterator<ChildNode> getParts()
	{
		return parts!=null?parts.iterator():null;
	}
	
	public final int getPartCount()
	{
		return parts!=null?parts.size():0;
	}
	/**
	 * Test si l'élément courant s'applique à un noeud de sortie.
	 * @return Résultat du test.
	 */
	public final boolean isOutput()
	{
		return output;
	}
	/**
	 * Précise si l'élément complexe s'applique à un noeud de sortie.
	 * @param pOutput Paramètre indiquant si l'élément est en sortie.
	 */
	final void setOutput(boolean pOutput)
	{
		output=pOutput;
	}
}
