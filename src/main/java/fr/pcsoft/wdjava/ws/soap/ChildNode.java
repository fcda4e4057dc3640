package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

/**
 * <p>Description d'un noeud enfant d'un élément complexe.</p>
 */
public class ChildNode implements Component
{
	/**
	 * Elément d'appartenance du noeud (élément complexe parent).
	 */
	private ElementNode message=null;
	/**
	 * Le nom du noeud.
	 */
	private String name="";
	/**
	 * Le nom XML du noeud.
	 */
	private QName xmlNode=null;

	
	public final ElementNode getMessage()
	{
		return message;
	}
	/**
	 * Constructeur de la classe ChildNode.
	 * <p>Initialise le nom du noeud avec le pNom paramètre s'il est non null, sinon avec la chaine de caractères vide ("").</p>
	 * 
	 * @param pNom Le nom du noeud enfant.
	 */
	public ChildNode(String pNom)
	{
		super();
		name=pNom==null?"":pNom;
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#release()
	 * @see	#message
	 * @see	#name
	 */
	@Override
	public void release()
	{
		message=null;
		name=null;
	}
	/**
	 * Recherche le nom du noeud.
	 * 
	 * @return Le nom du noeud.
	 */
	public final String getName()
	{
		return name;
	}
	/**
	 * Modifie l'élément parent du noeud.
	 * 
	 * @param pMessage Une instance de la classe ElementNode.
	 */
	final void setMessage(ElementNode pMessage)
	{
		message=pMessage;
	}
	/**
	 * Modifie le nom XML du noeud.
	 * 
	 * @param pXmlNode Une instance de la classe QName.
	 */
	final void setXmlNode(QName pXmlNode)
	{
		DebugLog.checkUnset(xmlNode,errorMessage);
		if(null==xmlNode)
		{
			xmlNode=pXmlNode;
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#getRegistry()
	 * @see	#message
	 */
	@Override
	public ServiceRegistry getRegistry()
	{
		return message.getRegistry();
	}
	public final QName getXmlNode()
	{
		return xmlNode;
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
			cs[i]=(char)(c^new int[] { 0x4C,0x5F,0x3E,0x77,0x10 }[i%5]);
		}
		return new String(cs).intern();
	}
	private static char[] toCharArray(String s)
	{
		char[] cs=s.toCharArray();
		if(cs.length<2) cs[0]^=0x10;
		return cs;
	}

}
