/*
 * Wraps one schema element with a value tree that is created lazily. initValue resolves the node's
 * type and builds a value named after the element. getElement walks into child elements, creating
 * missing declared children on demand and returning WSElementList for repeating ones. Reads and
 * writes go through the ValueAccessor. WDWSClient builds request parts from these values and reply
 * messages as entities without a node. All array-style operations raise a "not an array" error.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.CallContext;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ws.soap.ServiceRegistry;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.tree.Node2;
import fr.pcsoft.wdjava.ws.tree.SchemaElement;
import fr.pcsoft.wdjava.ws.value.PropertyGroup;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;

/**
 * Elément XSD d'un webservice, manipulé comme une valeur WLangage : sa valeur (arbre de valeurs construit depuis le
 * schéma), ses sous-éléments par nom, et les propriétés ..Existe, ..Type et ..Occurrence.
 * <p>Un élément sans noeud XSD représente un message (les parties d'une requête ou d'une réponse).</p>
 */
public class WDWSEntiteXSD extends WDObjet
{
	ServiceRegistry serviceRegistry;
	/**
	 * Null for a message entity, in which case only valueAccessor carries the data.
	 */
	AbstractNode xsdNode;
	/**
	 * Package-visible so WDWSClient and child lookups can attach an existing value instead of
	 * having one created.
	 */
	ValueAccessor valueAccessor=null;

	public WDWSEntiteXSD(ServiceRegistry pRegistry, AbstractNode pXsdNode)
	{
		serviceRegistry=pRegistry;
		xsdNode=pXsdNode;
	}

	/**
	 * Elément du schéma qui porte le nom de la méthode (l'élément d'entrée de la méthode).
	 */
	public WDWSEntiteXSD(ServiceRegistry pRegistry, String pMethodName)
	{
		// pRegistry must not be null, since it is dereferenced before the other constructor runs.
		this(pRegistry,pRegistry.lookupElement(pMethodName));
	}

	public AbstractNode getXsdNode()
	{
		return xsdNode;
	}

	public ValueAccessor getValueAccessor()
	{
		return valueAccessor;
	}

	/**
	 * Crée la valeur de l'élément depuis son type, si elle n'existe pas encore.
	 */
	void initValue()
	{
		// While the type does not resolve, the value stays null and every later call tries again;
		// once built, the value is kept.
		if(valueAccessor==null&&xsdNode!=null)
		{
			Node2 lType=xsdNode.resolve();
			valueAccessor=lType!=null?lType.createValue():null;
			if(valueAccessor!=null)
			{
				valueAccessor.setText(xsdNode.getName());
			}
		}
	}

	public Node2 getResolvedType()
	{
		return xsdNode!=null?xsdNode.resolve():null;
	}

	public String getXsdTypeName()
	{
		Node2 lType=getResolvedType();
		return lType!=null?lType.getName():"";
	}

	/**
	 * @return le nom de l'élément.
	 */
	public String getName()
	{
		// Without a node the name is the value's type name, or empty when there is no value
		// either.
		return xsdNode!=null?xsdNode.getName():(valueAccessor!=null?valueAccessor.getTypeName():"");
	}

	/**
	 * Sous-élément nommé : une liste pour un élément répétable (maxOccurs différent de 1).
	 */
	public WDObjet getElement(String pName, boolean pCreate)
	{
		initValue();
		// A simple value, or no value at all, has no children, so the lookup returns null.
		if(!(valueAccessor instanceof PropertyGroup))
		{
			return null;
		}
		PropertyGroup lGroup=(PropertyGroup)valueAccessor;
		SchemaElement lChild=null;
		// Takes the first child node with an exactly equal name; with no node (a message entity),
		// lChild stays null and only existing values can be found.
		for(int i=0,n=xsdNode!=null?xsdNode.childCount():0;i<n&&lChild==null;i++)
		{
			if(xsdNode.getChild(i).getName().equals(pName))
			{
				lChild=xsdNode.getChild(i);
			}
		}
		// Any maxOccurs other than 1 returns the list, even when pCreate is false.
		if(lChild!=null&&lChild.getMaxOccurs()!=1)
		{
			return new WSElementList(this,serviceRegistry,lChild,lChild);
		}
		ValueAccessor lValue=lGroup.findProperty(pName,false);
		// A missing child is created only if the schema declares it; it is appended at the end of
		// the group.
		if(lValue==null&&lChild!=null&&pCreate)
		{
			Node2 lType=lChild.resolve();
			lValue=lType!=null?lType.createValue():null;
			if(lValue!=null)
			{
				lValue.setText(pName);
				lGroup.addProperty(lValue);
			}
		}
		if(lValue==null)
		{
			return null;
		}
		// For a child not declared under this node, as in a message, the node is looked up by name
		// in the registry.
		WDWSEntiteXSD lEntite=new WDWSEntiteXSD(serviceRegistry,lChild!=null?lChild:serviceRegistry.lookupElement(pName));
		lEntite.valueAccessor=lValue;
		return lEntite;
	}

	@Override
	public WDObjet getElement(String pName)
	{
		// Plain WLangage access always creates missing declared children.
		return getElement(pName,true);
	}

	/**
	 * @return le sous-élément nommé, ou null s'il n'existe pas.
	 */
	public WDWSEntiteXSD getChild(String pName)
	{
		WDObjet lChild=getElement(pName,true);
		return lChild!=null?lChild.checkType(WDWSEntiteXSD.class):null;
	}

	@Override
	public WDObjet getValeur()
	{
		initValue();
		WDObjet lValue=valueAccessor!=null?valueAccessor.getWDValue():null;
		// Gives an empty string value rather than null when there is no value.
		return lValue!=null?lValue:new WDChaine();
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public void setValeur(WDObjet pValue)
	{
		initValue();
		if(valueAccessor!=null)
		{
			valueAccessor.setWDValue(pValue);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		switch(ElementPropertyIndex.switchIndex[pPropriete.ordinal()])
		{
			case 1:
				// Unlike getValeur this does not call initValue, so an element never touched
				// reports that it does not exist.
				return new WDBooleen(valueAccessor!=null&&!valueAccessor.isNull());
			case 2:
				return new WDChaine(getXsdTypeName());
			case 3:
				return getOccurrence();
			default:
				return super.getProp(pPropriete);
		}
	}

	public WDEntier4 getOccurrence()
	{
		// Occurrence is only ever 0 or 1 for a single element.
		return new WDEntier4(valueAccessor!=null&&!valueAccessor.isNull()?1:0);
	}

	@Override
	public void release()
	{
		super.release();
		serviceRegistry=null;
		xsdNode=null;
		valueAccessor=null;
	}

	// Opérations de tableau : un élément simple n'est pas un tableau
	private void rejectNotArray()
	{
		WDErreurManager.raiseError(getNomType()+": "+getName()+" n'est pas un tableau");
	}

	public void resetElements()
	{
		rejectNotArray();
	}

	public void rejectReplace(int pIndex, int pCount)
	{
		rejectNotArray();
	}

	public void rejectSwap(int pFirst, int pSecond)
	{
		rejectNotArray();
	}

	public void rejectSetAt(WDObjet pElement, WDObjet pValue, int pIndex)
	{
		rejectNotArray();
	}

	public void rejectDelete(WDObjet pElement)
	{
		rejectNotArray();
	}

	public int rejectInvoke(CallContext pCaller, int pEventId, int pNbArgs, WDObjet[] pParams)
	{
		rejectNotArray();
		return 0;
	}

	public void rejectSort()
	{
		rejectNotArray();
	}

	public IWDParcours createIterator(WDObjet pVariable, WDObjet pDebut, WDObjet pFin, WDObjet pPas, boolean pReverse, boolean pWithIndex)
	{
		rejectNotArray();
		return null;
	}

	public Class getElementClass()
	{
		return null;
	}

	public void rejectBind(int pBindSetting, CallContext pCaller)
	{
		rejectNotArray();
	}

	public void rejectClear()
	{
		rejectNotArray();
	}

	public void rejectIndexedSet(WDObjet pIndex, WDObjet... pProps)
	{
		rejectNotArray();
	}

	public int rejectInsert(WDObjet pElement)
	{
		rejectNotArray();
		return 0;
	}

	public WDObjet createElement()
	{
		rejectNotArray();
		return null;
	}

	public int addElement(WDObjet... pElements)
	{
		rejectNotArray();
		return 0;
	}

	public int rejectCall(int pIndex, WDObjet[] pParams)
	{
		rejectNotArray();
		return 0;
	}

	public boolean isArray()
	{
		return false;
	}

	public int getSinceVersion()
	{
		return 2009;
	}

	public int insert(WDObjet pElement, int pIndex)
	{
		rejectNotArray();
		return 0;
	}

	public WDObjet getElementNamed(String pName, boolean pCreate)
	{
		return getElement(pName,pCreate);
	}
}
