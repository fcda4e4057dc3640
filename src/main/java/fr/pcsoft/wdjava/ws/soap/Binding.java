package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.xml.QName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Binding extends WsdlComponent
{
	/**
	 * Ensemble des méthodes web du liéage (identifiées par leur nom).
	 * 
	 */
	private Map<String,Operation> operations=null;
	/**
	 * Paramètre indiquant si l'interface utilise le mode Doc/Literal au lieu de RPC.
	 */
	private boolean wrapped=false;
	public Operation findOperation(String pName,Namespaced pBody,Named pHeader)
	{
		Operation lOp;
		Operation lResult=null;
		if(null!=operations)
		{
			for(Iterator<Operation> lOps=operations.values().iterator();lOps.hasNext();)
			{
				lOp=lOps.next();
				if(lOp.getName().equals(pName))
				{
					if(null!=pBody)
					{
						Body lBody;
						lBody=lOp.getBody();
						if(null==lBody||(!(pBody.getName().equals(lBody.getName())||(lBody.getName().equals("")&&pBody.getName().equals(lOp.getStyledName()))))) continue;
					}
					if(null!=pHeader)
					{
						Header lHeader;
						lHeader=lOp.getHeader();
						if(null==lHeader||(!(pHeader.getName().equals(lHeader.getName())||(lHeader.getName().equals("")&&pHeader.getName().equals(lOp.getWireName()))))) continue;
					}
					lResult=lOp;
					break;
				}
			}
		}
		return lResult;
	}
	/**
	 * Constructeur de la classe Binding.
	 * <p>Initialise le liéage avec le nom fourni en paramètre.</p>
	 * 
	 * @param pXmlNode
	 */
	public Binding(QName pXmlNode)
	{
		super(pXmlNode);
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.WsdlComponent#release()
	 * @see 	#operations
	 */
	@Override
	public void release()
	{
		super.release();
		if(null!=operations)
		{
			for(Operation lOp:operations.values())
			{
				lOp.release();
			}
			operations.clear();
			operations=null;
		}
	}
	/**
	 * Ajout une méthode web au liéage. Cette dernière est identifiée par le paramètre fourni.
	 * 
	 * @param pName Le nom de la méthode web.
	 * 
	 * @return La méthode web créée.
	 */
	final Operation addOperation(String pName)
	{
		Operation lNewOp=new Operation(pName);
		lNewOp.setBinding(this);
		registerOperation(lNewOp);
		return lNewOp;
	}
	/**
	 * Recherche si le liéage utilise le mode "Document/literal" au lieu de RPC.
	 * 
	 * @return Résultat de recherche.
	 * 
	 */
	public final boolean isWrapped()
	{
		return wrapped;
	}
	/**
	 * Enregistre une méthode web fournie en paramètre, dans l'ensemble des méthodes web du liéage.
	 * 
	 * @param pOp Une instance de Operation.
	 */
	private final void registerOperation(Operation pOp)
	{
		if(null==operations)
		{
			operations=new HashMap<String,Operation>();
		}
		operations.put(pOp.getName(),pOp);
	}
	/**
	 * Précise si l'interface utilise le mode Doc/Literal au lieu de RPC.
	 * @param pWrapped Paramètre définissant le mode.
	 */
	final void setWrapped(boolean pWrapped)
	{
		wrapped=pWrapped;
	}

}
