package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ws.value.SoapVersion;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * Description du liéage client protocols &amp; instances Web &amp;
 * Web Services (services Web standard).
 * </p>
 * 
 * @see Port Port client.
 * @see Binding Liéage salon client (salon concret auquel est liéeune instance web).
 */
public class Binding2 extends WsdlComponent
{
	/**
	 * Constante indiquant un style WSDL de type document.
	 */
	public static final String documentStyle=decrypt(toCharArray(""));
	/**
	 * Constante indiquant un style WSDL de type RPC.
	 */
	public static final String rpcStyle=decrypt(toCharArray(""));
	/**
	 * Salon concret auquel est liée l'instance web.
	 */
	private Binding portType=null;
	/**
	 * Ensemble des méthodes Web déclarées dans le MEP.
	 */
	private LinkedList<MessageBinding> operations=null;
	/**
	 * Paramètre indiquant si le liéage est en mode "litéral" (mode spécifique 
	 * au protocol SOAP).
	 */
	private boolean literal=false;
	/**
	 * Version du protocol SOAP utilisée (SOAP 1.1 par défaut).
	 * 
	 * @see fr.pcsoft.wdjava.ws.value.SoapVersion
	 */
	private SoapVersion soapVersion=SoapVersion.VERSION_11;
	/**
	 * Style WSDL en uilisation pour le liéage (RPC ou document).
	 * 
	 * @see BindingStyle Etat du style WSD possibles.
	 */
	private BindingStyle style=BindingStyle.RPC;
	/**
	 * Ajoute une méthode web au MEP. Cette dernière est identifiée par le paramètre indiqué.
	 * 
	 * @param pName Le nom de la méthode web.
	 * 
	 * @return La méthode web créée.
	 */
	final MessageBinding addOperation(String pName)
	{
		MessageBinding lNewOp=new MessageBinding(pName);
		lNewOp.setDefinition(this);
		registerOperation(lNewOp);
		return lNewOp;
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.WsdlComponent#release()
	 * @see 	#portType
	 * @see 	#operations
	 */
	@Override
	public void release()
	{
		super.release();
		portType=null;
		if(null!=operations)
		{
			for(MessageBinding lOperation:operations)
			{
				lOperation.release();
			}
			operations.clear();
			operations=null;
		}
	}
	/**
	 * Constructeur de la classe Binding2.
	 * <p>Initialise le liéage avec le paramètre indiqué.</p>
	 * 
	 * @param pXmlNode
	 */
	public Binding2(QName pXmlNode)
	{
		super(pXmlNode);
	}

	final void setLiteral(boolean pLiteral)
	{
		literal=pLiteral;
	}

	public final SoapVersion getSoapVersion()
	{
		return soapVersion;
	}
	/**
	 * Spécifie le style WSDL en utilisation pour le liéage.
	 * 
	 * @param pStyle Une des 2 constantes Binding2.documentStyle ou Binding2.rpcStyle.
	 * 
	 * @see #documentStyle Mode de style document.
	 * @see #rpcStyle Mode de style RPC.
	 * @see #getStyle
	 * @see BindingStyle États possibles de style.
	 */
	final void setStyle(String pStyle)
	{
		if(null!=pStyle)
		{
			if(pStyle.equalsIgnoreCase(documentStyle))
			{
				style=BindingStyle.DOCUMENT;
			}
			else
			{
				DebugLog.checkCondition(pStyle.equalsIgnoreCase(rpcStyle),errorMessage);
				style=BindingStyle.RPC;
			}
		}
	}
	/**
	 * Recherche le style WSDL en utilisation pour le liéage.
	 * 
	 * @return État courant du style WSDL.
	 * @see #setStyle Définir un nouvel état du style WSDL.
	 * @see BindingStyle États possibles de style.
	 */
	public BindingStyle getStyle()
	{
		return style;
	}
	/**
	 * Enregistre une méthode web fournie en paramètre, dans l'ensemble des 
	 * méthodes web du liéage.
	 * 
	 * @param pOp Une instance de MessageBinding.
	 */
	private final void registerOperation(MessageBinding pOp)
	{
		if(null==operations)
		{
			operations=new LinkedList<MessageBinding>();
		}
		operations.add(pOp);
	}
	public final boolean isLiteral()
	{
		return literal;
	}
	/**
	 * Recherche l'énumérateur sur l'ensemble des méthodes web du liéage.
	 * 
	 * @return L'énumérateur.
	 * @see	#operations
	 */
	public final Iterator<MessageBinding> getOperations()
	{
		return operations!=null?operations.iterator():null;
	}
	/**
	 * Recherche le salon interne du liéage.
	 * 
	 * @return Une instance de la classe Binding.
	 * @see #portType Salon interne de l'instance web.
	 */
	public final Binding getPortType()
	{
		return portType;
	}
	/**
	 * Spécifie la version du protocol SOAP utilisée.
	 * 
	 * @param pSoapVersion La version du protocol SOAP.
	 * 
	 * @see	SoapVersion Etat de version du protocol SOAP.
	 */
	final void setSoapVersion(SoapVersion pSoapVersion)
	{
		soapVersion=pSoapVersion;
	}
	/**
	 * Modifie le salon concret de l'instance web.
	 * 
	 * @param pPortType
	 * @see	#portType
	 */
	final void setPortType(Binding pPortType)
	{
		portType=pPortType;
	}
	private static final String errorMessage=decrypt(toCharArray(""));
	/**
	 * Déchiffre une chaine stockée sous forme masquée.
	 */
	private static String decrypt(char[] cs)
	{
		char c;
		for(int i=0,l=cs.length;i<l;i++)
		{
			c=cs[i];
			cs[i]=(char)(c^new int[] { 0x75,0x39,0x03,0x5F,0x30 }[i%5]);
		}
		return new String(cs).intern();
	}
	private static char[] toCharArray(String s)
	{
		char[] cs=s.toCharArray();
		if(cs.length<2) cs[0]^=0x30;
		return cs;
	}

}
