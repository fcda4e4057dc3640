package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description des services web disponibles dans un document WSDL.
 * <p>Centralise les ports disponibles pour les différents services Web.</p>
 * 
 * @see Port Port client liéà un service Web.
 */
public class Service2 extends WsdlComponent
{
	/**
	 * Ensemble des ports disponibles.
	 * 
	 * @see	Port
	 */
	private LinkedList<Port> ports=null;
	/**
	 * Ajout d'un port au service.
	 * 
	 * @param pName Le nom du port.
	 * @return Une instance de la classe Port.
	 */
	final Port addPort(String pName)
	{
		Port lNewPort=new Port(pName);
		registerPort(lNewPort);
		return lNewPort;
	}
	/**
	 * Enregistre un port dans l'ensemble des ports prise en charge par le service.
	 * 
	 * @param pPort Une instance de la classe Port.
	 * 
	 * @see	#ports
	 */
	private final void registerPort(Port pPort)
	{
		if(null==ports)
		{
			ports=new LinkedList<Port>();
		}
		ports.add(pPort);
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.WsdlComponent#release()
	 * @see #ports
	 */
	@Override
	public void release()
	{
		super.release();
		if(null!=ports)
		{
			for(Port lPort:ports)
			{
				lPort.release();
			}
			ports.clear();
			ports=null;
		}
	}

	/**
	 * Recherche le port identifié par le paramètre indiqué.
	 * 
	 * @param pName Le nom du port.
	 * 
	 * @return Une instance de la classe Port s'il est trouvé, sinon null.
	 */
	public final Port getPort(String pName)
	{
		Port lPort;
		Port lResult=null;
		if(null!=ports)
		{
			if(ports.size()>0)
			{
				for(Iterator<Port> lPorts=ports.iterator();lPorts.hasNext();)
				{
					lPort=lPorts.next();
					if(lPort.getName().equals(pName))
					{
						lResult=lPort;
						break;
					}
				}
			}
		}
		return lResult;
	}
	/**
	 * Recherche le premier port du service.
	 * 
	 * @return Instance de la classe Port.
	 */
	public final Port getFirstPort()
	{
		Port lResult=null;
		if(null!=ports)
		{
			if(ports.size()>0)
			{
				lResult=ports.get(0);
			}
		}
		return lResult;
	}
	/**
	 * Constructeur de la classe Service2.
	 * <p>Initialise le service avec le nom fourni en paramètre.</p>
	 * 
	 * @param pXmlNode
	 */
	public Service2(QName pXmlNode)
	{
		super(pXmlNode);
	}
}
