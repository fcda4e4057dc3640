package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.tree.Node2;
import fr.pcsoft.wdjava.ws.tree.NodeRegistry;
import fr.pcsoft.wdjava.ws.tree.ResolvedNode;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>Description des types potentiels utilisables dans une définition WSDL.</p>
 * 
 * @see Resolver Definitions = contexte du document parent.
 */
public class Types extends WsdlComponent
{
	/**
	 * Ensemble des déclarations Schema.
	 */
	private LinkedList<NodeRegistry> schemas=null;
	
	/**
	 * Crée une instance de classe Schema et l'ajoute aux schémas du document.
	 * 
	 * @param pUri Nom XML du schéma.
	 * @return Le schéma cr éé
	 */
	public NodeRegistry addSchema(String pUri)
	{
		NodeRegistry lSchema=new NodeRegistry(pUri);
		lSchema.setHost(this);
		if(null==schemas)
		{
			schemas=new LinkedList<NodeRegistry>();
		}
		schemas.add(lSchema);
		return lSchema;
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.WsdlComponent#release()
	 * @see #schemas
	 */
	@Override
	public void release()
	{
		super.release();
		if(null!=schemas)
		{
			for(NodeRegistry lSchema:schemas)
			{
				lSchema.clear();
			}
			schemas.clear();
			schemas=null;
		}
	}

	
	/**
	 * Recherche une déclaration Element déclarée par le document.
	 * 
	 * @param pQName Le nom qualifié de la déclaration à rechercher.
	 * 
	 * @return Une instance de Element ou null si non trouvée.
	 */
	public final AbstractNode findElement(Object pQName)
	{
		AbstractNode lResult=null;
		if(null==schemas)
		{
			return null;
		}
		for(Iterator<NodeRegistry> lEnum=schemas.iterator();lEnum.hasNext();)
		{
			NodeRegistry lSchema=lEnum.next();
			lResult=lSchema.findNode(pQName instanceof QName?(QName)pQName:new QName(lSchema.getBaseUri(),pQName.toString()));
			if(null!=lResult)
			{
				break;
			}
		}
		return lResult;
	}

	/**
	 * Recherche une déclaration de type complexe.
	 * 
	 * @param pQName Le nom qualifié de la déclaration à rechercher.
	 * 
	 * @return Une instance de ResolvedNode ou null si non trouvée.
	 */
	public final Node2 findType(Object pQName)
	{
		Node2 lResult=null;
		ResolvedNode lType;
		if(null==schemas)
		{
			return null;
		}
		for(Iterator<NodeRegistry> lEnum=schemas.iterator();lEnum.hasNext();)
		{
			NodeRegistry lSchema=lEnum.next();
			lType=lSchema.findValueNode(pQName instanceof QName?(QName)pQName:new QName(lSchema.getBaseUri(),pQName.toString()));
			if(null!=lType)
			{
				lResult=lType;
				break;
			}
		}
		return lResult;
	}
	
	/**
	 * Constructeur de la classe Types.
	 */
	public Types()
	{
		super(new QName(""));
	}
}
