/*
 * Calls operations of a SOAP service described by a ServiceRegistry; the constructor selects the
 * named service and its first port, whose binding supplies the operations. invoquerMethode finds
 * the operation by name and turns each WDWSEntiteXSD argument into a body part, or into children
 * of a single document wrapper part. It posts the request to the current address with the
 * ignored-error flags and builds the reply through createResponse. Address, port and flags are
 * read and written as properties; choosing a port also resets the address. release closes the
 * registry.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ws.soap.BindingStyle;
import fr.pcsoft.wdjava.ws.soap.MessageBinding;
import fr.pcsoft.wdjava.ws.soap.Port;
import fr.pcsoft.wdjava.ws.soap.Service2;
import fr.pcsoft.wdjava.ws.soap.ServiceRegistry;
import fr.pcsoft.wdjava.ws.soap.ValueArray;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.tree.Node2;
import fr.pcsoft.wdjava.ws.value.PropertyGroup;
import fr.pcsoft.wdjava.ws.value.SoapHttpTransport;
import fr.pcsoft.wdjava.ws.value.SoapRequest;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;

import java.util.Iterator;

import org.ksoap2clone.SoapFault;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * Client d'un webservice SOAP décrit par un WSDL : appel de ses méthodes, et propriétés ..Adresse, ..Port et
 * ..IgnoreErreur.
 */
public class WDWSClient extends WDObjet
{
	private ServiceRegistry serviceRegistry;
	private Service2 service;
	private Port port;
	/**
	 * Endpoint used by every call; set from the port, but the address property can override it
	 * without changing the port.
	 */
	private String address;
	/**
	 * Passed unchanged to the transport's setSecurityFlags on every call.
	 */
	private int ignoredErrors=0;

	/**
	 * @param pRegistry la description du webservice
	 * @param pServiceName le nom du service WSDL
	 */
	public WDWSClient(ServiceRegistry pRegistry, String pServiceName)
	{
		serviceRegistry=pRegistry;
		service=pRegistry!=null?pRegistry.findService(pServiceName):null;
		if(service==null)
		{
			// After this error port stays null, so findMethod always returns null and every call
			// reports the method as unknown.
			WDErreurManager.raiseError(getNomType()+": service "+pServiceName+" inconnu");
			return;
		}
		setPort(service.getFirstPort());
	}

	private void setPort(Port pPort)
	{
		port=pPort;
		// A null port gives an empty address rather than null.
		address=pPort!=null?pPort.getAddress():"";
	}

	public ServiceRegistry getServiceDescription()
	{
		return serviceRegistry;
	}

	private MessageBinding findMethod(String pName)
	{
		if(port!=null&&port.getBinding()!=null)
		{
			// Linear scan of the binding's operations; the first operation whose name is exactly
			// equal (case-sensitive) wins.
			for(Iterator<MessageBinding> lOperations=port.getBinding().getOperations();lOperations!=null&&lOperations.hasNext();)
			{
				MessageBinding lOperation=lOperations.next();
				if(lOperation.getName().equals(pName))
				{
					return lOperation;
				}
			}
		}
		return null;
	}

	/**
	 * Appelle une méthode du webservice.
	 * <p>Les paramètres sont les parties du message d'entrée, dans l'ordre. En style document, des paramètres qui ne
	 * portent pas le nom de l'unique partie sont les sous-éléments de cette partie (élément enveloppe).</p>
	 *
	 * @return le message de réponse (ses parties sont ses sous-éléments), null en cas d'erreur.
	 */
	public WDObjet invoquerMethode(String pName, WDWSEntiteXSD... pParams)
	{
		MessageBinding lMethod=findMethod(pName);
		if(lMethod==null||lMethod.getOperation()==null)
		{
			WDErreurManager.raiseError(getNomType()+": methode "+pName+" inconnue");
			return null;
		}
		SoapRequest lRequest=new SoapRequest(lMethod,null,null);
		SoapObject lBody=lRequest.getBody();
		ValueArray lInput=lMethod.getOperation().getParameters();
		// In document style addPart also qualifies each part with its type's namespace; in RPC
		// style createResponse unwraps the reply.
		boolean lDocument=lMethod.getStyle()==BindingStyle.DOCUMENT;
		ValueAccessor lPart=null;
		// Wrapper case: document style, one input part, and a first argument whose name differs
		// from it. Example: part "parameters" called with an argument named "city". The arguments
		// then become children of a fresh value of the part's type.
		if(lDocument&&lInput.getSize()==1&&pParams.length>0&&!pParams[0].getName().equals(lInput.getName(0)))
		{
			lPart=lInput.getType(0).createValue();
		}
		// If the part type does not create a PropertyGroup, the arguments are matched to parts by
		// position instead.
		if(lPart instanceof PropertyGroup)
		{
			// Paramètres placés dans l'élément enveloppe
			PropertyGroup lWrapper=(PropertyGroup)lPart;
			for(WDWSEntiteXSD lParam:pParams)
			{
				// An argument naming an existing child replaces it in place, keeping schema order;
				// an unknown name is appended at the end.
				int lIndex=lWrapper.indexOfProperty(lParam.getName(),0,false);
				if(lIndex>=0)
				{
					lWrapper.replaceProperty(valueOf(lParam),lIndex);
				}
				else
				{
					lWrapper.addProperty(valueOf(lParam));
				}
			}
			addPart(lBody,lInput.getName(0),lInput.getType(0),lWrapper,lDocument);
		}
		else
		{
			// Matching is by position: arguments beyond the part count are dropped, and parts
			// without an argument are not sent.
			for(int i=0;i<pParams.length&&i<lInput.getSize();i++)
			{
				addPart(lBody,lInput.getName(i),lInput.getType(i),valueOf(pParams[i]),lDocument);
			}
		}

		SoapHttpTransport lTransport=new SoapHttpTransport(address);
		lTransport.setSecurityFlags(ignoredErrors);
		try
		{
			lTransport.execute(lRequest);
		}
		catch(WSNamedObject e)
		{
			WDErreurManager.raiseError(e.getMessage());
			return null;
		}
		// A fault in the reply body is raised as an error instead of being converted.
		Object lResponse=lRequest.getEnvelope().bodyIn;
		if(lResponse instanceof SoapFault)
		{
			WDErreurManager.raiseError(((SoapFault)lResponse).getMessage());
			return null;
		}
		return createResponse(lMethod,lResponse,lDocument);
	}

	private static ValueAccessor valueOf(WDWSEntiteXSD pParam)
	{
		// initValue creates the value from the schema type if the argument has none yet, so an
		// argument never assigned is still sent.
		pParam.initValue();
		return pParam.getValueAccessor();
	}

	private static void addPart(SoapObject pBody, String pName, Node2 pType, ValueAccessor pValue, boolean pQualified)
	{
		PropertyInfo lInfo=new PropertyInfo();
		lInfo.name=pName;
		lInfo.type=pValue.getValueClass();
		if(pQualified)
		{
			// Only the qualified (document) case sets a namespace on the part.
			lInfo.namespace=pType.getQName().getNamespaceUri();
		}
		pBody.addProperty(lInfo,pValue.getValue());
	}

	// Le message de réponse : un groupe qui contient la première partie de sortie, remplie depuis la réponse
	private WDWSEntiteXSD createResponse(MessageBinding pMethod, Object pResponse, boolean pDocument)
	{
		Object lOutput=pMethod.getOperation().getFirstValue();
		// An output given as an element is resolved to its type; otherwise it is already a type.
		Node2 lType=lOutput instanceof AbstractNode?((AbstractNode)lOutput).resolve():(Node2)lOutput;
		ValueAccessor lValue=lType!=null?lType.createValue():null;
		WDWSEntiteXSD lMessage=new WDWSEntiteXSD(serviceRegistry,(AbstractNode)null);
		PropertyGroup lGroup=new PropertyGroup(1);
		if(lValue!=null)
		{
			// Un élément porte son nom, une partie typée celui de la partie
			lValue.setText(lOutput instanceof AbstractNode?((AbstractNode)lOutput).getName():pMethod.getOperation().getHeader().getElement().getPart(0).getName());
			// En RPC, la réponse est l'enveloppe de ses parties
			if(!pDocument&&pResponse instanceof SoapObject&&((SoapObject)pResponse).getPropertyCount()>0)
			{
				pResponse=((SoapObject)pResponse).getProperty(0);
			}
			lValue.matchesValue(pResponse);
			lGroup.addProperty(lValue);
		}
		// The message entity has no XSD node, so its children are found only through this group,
		// by name.
		lMessage.valueAccessor=lGroup;
		return lMessage;
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		// switchIndex maps the property ordinal to a local case; any other property goes to
		// WDObjet.
		switch(ServicePropertyIndex.switchIndex[pPropriete.ordinal()])
		{
			case 1:
				return new WDChaine(address);
			case 2:
				return new WDChaine(port!=null?port.getName():"");
			case 3:
				return new WDEntier4(ignoredErrors);
			default:
				return super.getProp(pPropriete);
		}
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValeur)
	{
		switch(ServicePropertyIndex.switchIndex[pPropriete.ordinal()])
		{
			case 1:
				address=pValeur.getString();
				break;
			case 2:
				// An unknown port name raises an error and keeps the current port and address.
				Port lPort=service!=null?service.getPort(pValeur.getString()):null;
				if(lPort==null)
				{
					WDErreurManager.raiseError(getNomType()+": port "+pValeur.getString()+" inconnu");
				}
				else
				{
					setPort(lPort);
				}
				break;
			case 3:
				ignoredErrors=pValeur.getInt();
				break;
			default:
				super.setProp(pPropriete,pValeur);
		}
	}

	@Override
	public void release()
	{
		super.release();
		// The null check makes a second release skip closing; reply entities built by this client
		// hold the same registry.
		if(serviceRegistry!=null)
		{
			serviceRegistry.close();
			serviceRegistry=null;
		}
		service=null;
		port=null;
	}
}
