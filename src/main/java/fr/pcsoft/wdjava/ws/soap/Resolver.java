package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description encadrante du document WSDL.</p>
 * <p>Centralise les différentes déclarations du document WSDL, ainsi que des services et méthodes web.</p>
 * @see ServiceRegistry Contexte d'exploitation du document.
 */
public class Resolver implements Component
{
	/**
	 * Messages d'erreur des contrôles de DEBUG.
	 */
	private static final String[] errorMessages=new String[] { 
		decrypt(toCharArray("")),
		decrypt(toCharArray("")) };
	/**
	 * Etiquette de fichier XML principal.
	 */
	private ServiceRegistry document=null;
	/**
	 * Espace de nom du document Definitions.
	 */
	private String namespace="";
	/**
	 * Déclarations externes et internes (Schema).
	 */
	private Types types=null;
	/**
	 * Ensemble des méthodes web déclarées dans le document Definitions.
	 */
	private Map<QName,ElementNode> messages=null;
	/**
	 * Salons. 
	 */
	private Map<QName,Binding> portTypes=null;

	/**
	 * Instances web.
	 */
	private Map<QName,Binding2> bindings=null;
	/**
	 * Ensemble des services web déclarés dans le document Definitions.
	 */
	private Map<QName,Service2> services=null;

		
	/**
	 * Crée une nouvelle méthode web déclarée dans le document.
	 * 
	 * @param pName Le nom de la méthode web.
	 * 
	 * @see 	#addMessage(QName)
	 */
	final ElementNode createMessage(String pName)
	{
		return addMessage(new QName(namespace,pName==null?"":pName));
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#release()
	 * @see	#document
	 * @see	#namespace
	 * @see	#types
	 * @see	#messages
	 * @see	#services
	 */
	@Override
	public void release()
	{
		document=null;
		namespace=null;
		if(null!=types)
		{
			types.release();
			types=null;
		}
		if(null!=messages)
		{
			for(ElementNode lMessage:messages.values())
			{
				lMessage.release();
			}
			messages.clear();
			messages=null;
		}
		if(null!=portTypes)
		{
			for(Binding lPortType:portTypes.values())
			{
				lPortType.release();
			}
			portTypes.clear();
			portTypes=null;
		}
		if(null!=bindings)
		{
			for(Binding2 lBinding:bindings.values())
			{
				lBinding.release();
			}
			bindings.clear();
			bindings=null;
		}
		if(null!=services)
		{
			for(Service2 lService:services.values())
			{
				lService.release();
			}
			services.clear();
			services=null;
		}
	}
	/**
	 * Enregistre l'instance web fournie en paramètre, dans son ensemble de liéageinterne.
	 * 
	 * @param pBinding Une instance de la classe Binding2.
	 * 
	 * @see #bindings Ensemble des instances web internes.
	 */
	private final void registerBinding(Binding2 pBinding)
	{
		if(null==bindings)
		{
			bindings=new HashMap<QName,Binding2>();
		}
		bindings.put(pBinding.getXmlNode(),pBinding);
	}
	/**
	 * Crée une instance web interne à la défnition.
	 * 
	 * @param pName Le nom de la définition de liéage.
	 * 
	 * @return Une instance de la classe Binding2.
	 * 
	 * @see Binding2 Instance web de délivrance de service Web.
	 * @see	#createBinding(String)
	 */
	final Binding2 addBinding(QName pName)
	{
		Binding2 lNewBinding=new Binding2(pName);
		lNewBinding.setDefinitions(this);
		registerBinding(lNewBinding);
		return lNewBinding;
	}
	/**
	 * Ajoute un salon de port au document WSDL, ou plus précisement à la définition parente.
	 * 
	 * @param pName Le nom de qualification du salon de port.
	 * 
	 * @return La définitions de salon de port.
	 * 
	 * @see #createPortType(String) Ajout d'un salon de port en spécifiant simplement son nom.
	 * @see	Binding Salon de port associé au document WSDL.
	 * 
	 */
	final Binding addPortType(QName pName)
	{
		Binding lNewPortType=new Binding(pName);
		lNewPortType.setDefinitions(this);
		registerPortType(lNewPortType);
		return lNewPortType;
	}
	/**
	 * Enregistre un service au sein du document WSDL, i.e. au sein de la définition.
	 * 
	 * @param pService Une instance de la classe Service2.
	 * 
	 * @see	Service2
	 * @see	#createService(String)
	 */
	private final void registerService(Service2 pService)
	{
		if(null==services)
		{
			services=new HashMap<QName,Service2>();
		}
		services.put(pService.getXmlNode(),pService);
	}
	/**
	 * Enregistre le salon de port au sein du document WSDL, i.e. au sein de la
	 * définition.
	 * 
	 * @param pPortType Une instance de la classe Binding.
	 */
	private final void registerPortType(Binding pPortType)
	{
		if(null==portTypes)
		{
			portTypes=new HashMap<QName,Binding>();
		}
		portTypes.put(pPortType.getXmlNode(),pPortType);
	}
	/**
	 * Crée et ajoute une nouvelle méthode web à la définition WSDL.
	 * 
	 * @param pName L'indexeur de la méthode web pour le document.
	 * 
	 * @see	ElementNode Message XML.
	 * @see	#createMessage(String)
	 */
	final ElementNode addMessage(QName pName)
	{
		ElementNode lNewMessage=new ElementNode(pName);
		lNewMessage.setDefinitions(this);
		registerMessage(lNewMessage);
		return lNewMessage;
	}
	/**
	 * Modifie le document WSDL parent (mutable).
	 * <p>Ce dernier ne doit être modifié qu'une seule et unique fois
	 * (assuré par tests de DEBUG)</p>.
	 * 
	 * @param pDocument Le document WSDL parent (XML).
	 */
	final void setDocument(ServiceRegistry pDocument)
	{
		DebugLog.checkUnset(document,errorMessages[0]);
		document=pDocument;
	}
	/**
	 * Recherche les déclarations externes et internes associées au document WSDL.
	 * 
	 * @return Les déclarations externes et internes.
	 */
	public final Types getTypes()
	{
		return types;
	}
	/**
	 * Crée et ajoute les déclarations externes et internes associées au document WSDL.
	 * 
	 * @return La nouvelle déclaration créée.
	 */
	final Types createTypes()
	{
		Types lTypes=new Types();
		lTypes.setDefinitions(this);
		setTypes(lTypes);
		return lTypes;
	}
	/**
	 * Recherche la méthode web associée au document WSDL et identifiée par le paramètre indiqué.
	 * 
	 * @param pName Le nom de la méthode web.
	 * 
	 * @return Instance de la méthode web si elle existe, null sinon.
	 */
	final ElementNode getMessage(QName pName)
	{
		return messages!=null?messages.get(pName):null;
	}
	/**
	 * Crée et ajoute un salon de ports pour le document WSDL, ou plus précisement pour la définition en utilisation.
	 * 
	 * @param pName Le nom associé au salon de ports.
	 * 
	 * @return Une instance créée de la classe Binding.
	 * 
	 * @see	Binding
	 * @see	#addPortType(QName)
	 * 
	 */
	final Binding createPortType(String pName)
	{
		return addPortType(new QName(namespace,pName));
	}
	/**
	 * Enregistre la méthode Web fournie en paramètre, au sein du document WSDL, i.e. dans la définition.
	 * 
	 * @param pMessage Une instance d'une méthode web.
	 * 
	 * @see	#addMessage(QName)
	 * @see	#createMessage(String)
	 * @see	#messages
	 * @see	ElementNode Message XML d'un document WSDL.
	 */
	private final void registerMessage(ElementNode pMessage)
	{
		if(null==messages)
		{
			messages=new HashMap<QName,ElementNode>();
		}
		messages.put(pMessage.getXmlNode(),pMessage);
	}
	/**
	 * Crée et ajoute un service au document WSDL.
	 * <p>Un service est identifié par son nom.</p>
	 * 
	 * @param pName Le nom du service à créer.
	 * 
	 * @return 	Une instance de la classe Service2 créée.
	 * 
	 * @see	Service2
	 */
	final Service2 createService(String pName)
	{
		Service2 lService=new Service2(new QName(namespace,pName));
		lService.setDefinitions(this);
		registerService(lService);
		return lService;
	}
	/**
	 * Modifie l'espace de nom du document WSDL, ou plus précisement de la définition.
	 * 
	 * @param pNamespace Le nouvel espace de nom du document.
	 */
	final void setNamespace(String pNamespace)
	{
		namespace=pNamespace==null?"":pNamespace;
	}
	/**
	 * Crée et ajoute une instance web pour le document WSDL.
	 * <p>Contrairement à
	 * {@link #addBinding(QName)}, cette 
	 * méthode crée elle-même le nom qualifié à partir de la
	 * définition WSDL utilisée</p>
	 * 
	 * @param pName Le nom de la instance web à créer.
	 * 
	 * @return Une instance de la classe Binding2.
	 * @see Binding2
	 * @see	#addBinding(QName)
	 */
	final Binding2 createBinding(String pName)
	{
		return addBinding(new QName(namespace,pName));
	}
	/**
	 * Recherche le salon de ports désigné par le nom qualifié.
	 * 
	 * @param pName Le nom qualifié identifiant le salon de ports.
	 * 
	 * @return Une instance de la classe Binding si elle est trouvée, sinon null.
	 */
	final Binding getPortType(QName pName)
	{
		return (null==portTypes?null:portTypes.get(pName));
	}
	/**
	 * Recherche le service désigné par le nom qualifié.
	 * 
	 * @param pName Le nom qualifié identifiant le service.
	 * 
	 * @return Une instance de la classe Service2 si elle est trouvée, sinon null.
	 */
	final Service2 getService(QName pName)
	{
		return services!=null?services.get(pName):null;
	}
	/**
	 * Spécifie les déclarations associées au documetWSDL.
	 * 
	 * @param pTypes Une instance de la classe Types.
	 */
	private final void setTypes(Types pTypes)
	{
		DebugLog.checkUnset(types,errorMessages[1]);
		if(null==types)
		{
			types=pTypes;
		}
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#getRegistry()
	 * @see #document
	 */
	public final ServiceRegistry getRegistry()
	{
		return document;
	}
	/**
	 * Recherche l'instance web identifiée par le paramètre.
	 * 
	 * @param pName Identifie l'instance web.
	 * 
	 * @return Une instance de la classe Binding2, si le nom est reconnu, sinon la valeur null.
	 */
	final Binding2 getBinding(QName pName)
	{
		return bindings!=null?bindings.get(pName):null;
	}
	/**
	 * Recherche l'espace de nom du document WSDL/définition
	 * 
	 * @return Espace de nom du document WSDL.
	 */
	public String getNamespace()
	{
		return namespace;
	}
	/**
	 * Déchiffre une chaine stockée sous forme masquée.
	 */
	private static String decrypt(char[] cs)
	{
		char c;
		for(int i=0,l=cs.length;i<l;i++)
		{
			c=cs[i];
			cs[i]=(char)(c^new int[] { 0x11,0x41,0x71,0x3B,0x03 }[i%5]);
		}
		return new String(cs).intern();
	}
	private static char[] toCharArray(String s)
	{
		char[] cs=s.toCharArray();
		if(cs.length<2) cs[0]^=0x03;
		return cs;
	}

}
